/*
 * Collects the straight segments and bounding boxes that SegmentsStroke finds. Each cursor starts
 * one record before its array, so the first add moves it to zero. addSegment and addBox overwrite
 * the current record until closeSegment or resetBox raises the flag that makes the next add open a
 * new record. The arrays grow by fixed steps when a write would run past the end, and the largest
 * deviation among closed segments is kept for getMaxDistance.
 */
package app.ui;

/**
 * Packed records: two ints per segment (start, end) in segmentEnds; four doubles per segment (max
 * deviation, sx, sy, turns) in distances; four ints per box in boxBounds.
 */
public final class SegmentData
{
    private final static SharedErrorLog logger =
        SharedErrorLog.getInstance();

    private int[] segmentEnds;
    private int[] boxBounds;
    private double[] distances;
    
    /**
     * Starting at -2 makes getCount 0 before any segment: -2/2 + 1 = 0. After two segments the
     * cursor is 2 and the count is 2.
     */
    private int intCursor = -2;
    private int boundCursor = -4;
    private int doubleCursor = -4;

    private int maxDx = Integer.MIN_VALUE, maxDy = Integer.MIN_VALUE;
    private double maxDistance;
    private boolean newSegment = true;
    private boolean newBounds = true;
    
    public SegmentData()
    {
        this.segmentEnds = new int[32];
        this.boxBounds = new int[64];
        this.distances = new double[64];
    }
    
    public final int getCount()
    {
        return intCursor/2 + 1;
    }

    private void setInt(int value, int offset) {
        // One growth step always suffices, because the cursor advances by 2 per record and the
        // offset is at most 1.
        if (intCursor + offset >= segmentEnds.length) {
            int[] newSegmentEnds = new int[segmentEnds.length + 32];
            for (int i = 0; i < segmentEnds.length; i++)
                newSegmentEnds[i] = segmentEnds[i];
            segmentEnds = newSegmentEnds;
            segmentEnds[intCursor + offset] = value;
        }
        segmentEnds[intCursor + offset] = value;
    }
    
    private void setDouble(double value, int offset) {
        if (doubleCursor + offset >= distances.length) {
            double[] newDs = new double[distances.length + 64];
            for (int i = 0; i < distances.length; i++)
                newDs[i] = distances[i];
            distances = newDs;
            distances[doubleCursor + offset] = value;
        }
        distances[doubleCursor + offset] = value;
    }

    public final double getDistance(int index)
    {
        return distances[(index << 2)+2];
    }

    public final double getNegatedDistance(int index)
    {
        return -getDistance(index);
    }
    
    /**
     * Called again for each point while a segment grows. Only the first call after closeSegment
     * opens a new record; later calls overwrite that record's end index and measures in place.
     */
    final void addSegment(int startIndex, int endIndex, double maxDistance, double sx, double sy, int turns)
    {
        if (newSegment) {
            intCursor += 2;
            doubleCursor += 4;
            newSegment = false;
        }
        setInt(startIndex, 0);
        setInt(endIndex, 1);
        setDouble(maxDistance, 0);
        setDouble(sx, 1);
        setDouble(sy, 2);
        setDouble(turns, 3);
    }

    final void closeSegment()
    {
        new StringBuilder("didx = ").append(this.doubleCursor).toString();
        // Only a closed record's deviation is folded into maxDistance; the open one is taken into
        // account by getMaxDistance.
        if (distances[doubleCursor] > maxDistance)
            this.maxDistance = distances[doubleCursor];
        newSegment = true;
    }
    
    private void setIndex(int n, int offset) {
        if (boundCursor + offset >= boxBounds.length) {
            int[] newBoxBounds = new int[boxBounds.length + 64];
            for (int i = 0; i < boxBounds.length; i++)
                newBoxBounds[i] = boxBounds[i];
            boxBounds = newBoxBounds;
        }
        boxBounds[boundCursor + offset] = n;
    }
    
    final void addBox(int minX, int maxX, int minY, int maxY)
    {
        // As with segments, only the first box after resetBox opens a new record of four ints;
        // later calls overwrite it.
        if (newBounds) {
            boundCursor += 4;
            newBounds = false;
        }

        setIndex(minX,0);
        setIndex(maxX,1);
        setIndex(minY,2);
        setIndex(maxY,3);
        
        // maxDx and maxDy keep the widest and tallest box seen across all records, including
        // overwritten ones.
        int dx = maxX - minX;
        if (dx > maxDx)
            maxDx = dx;
        int dy = maxY - minY;
        if (dy > maxDy)
            maxDy = dy;
    }

    final void resetBox()
    {
        newBounds = true;
    }

    public final double getMaxDistance()
    {
        // Before any segment, doubleCursor is still -4 and the result is 0.
        if (doubleCursor < 0)
            return 0;
        // Takes the larger of the closed maximum and the current record's deviation, so an open
        // segment counts too; a closed 0.1 and a current 0.25 give 0.25.
        return Math.max(maxDistance, distances[doubleCursor]);
    }
}
