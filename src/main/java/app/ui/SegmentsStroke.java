/*
 * Splits a stroke into straight segments as its points arrive and records them in a SegmentData
 * stored on the history under "Segments". Outside a segment, points within 25 pixels of the
 * segment start only widen a bounding box. Once the path runs straight for 25 pixels from some
 * start, the analyser enters a segment. Each later point then either extends that segment with its
 * relative deviation, direction and crossing count, or closes it and searches for a new start. The
 * index, segment start, box and deviation state carry over between calls, so start must run before
 * the first addPoint.
 */
package app.ui;

import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokePoint;

public final class SegmentsStroke extends AbstractStroke
{
    private final static SharedErrorLog logger
        = SharedErrorLog.getInstance();
        
    private StrokeHistory stroke;
    private SegmentData segments;
    private boolean inSegment;
    private int segStart;
    private int index;
    private int maxX, maxY, minX, minY;
    private double maxDistSq;
    private int turns;

    @Override
    public final String getName()
    {
        return "Segments";
    }

    @Override
    public final void start(StrokeHistory stroke)
    {
        this.stroke = stroke;
        this.segments = new SegmentData();
        
        this.stroke.setAttribute("Segments", this.segments);

        // Starting at -1 makes the first addPoint use index 0. addPoint reads
        // stroke.getPoint(index), so the history must already hold the point passed in.
        this.index = -1;
        this.segStart = 0;
        this.inSegment = false;
        resetBox();
        resetDistance();
    }
    
    private void resetDistance()
    {
        // Negative infinity lets the first measured distance become the maximum.
        maxDistSq = Double.NEGATIVE_INFINITY;
        turns = 0;
    }

    private void resetBox() {
        maxX = maxY = Integer.MIN_VALUE;
        minX = minY = Integer.MAX_VALUE;
    }
    
    @Override
    public final void addPoint(StrokePoint point)
    {
        index++;
        if (inSegment) {
            extendSegment(point);
        } else {
            addPointToSegment(point);
        }
    }
    
    private void extendSegment(StrokePoint point)
    {
        StrokePoint startPoint = stroke.getPoint(segStart);
        // A point at which the path stops advancing along the start-to-point direction ends the
        // current segment.
        if (!isStraightLine(startPoint, point)) {
            segments.closeSegment();
            resetDistance();
            this.inSegment = false;
            // The search restarts at the previous point, the last one that still fitted the closed
            // segment, so neighbouring segments share an end point.
            segStart = index - 1;
            addPointToSegment(point);
        } else {
            // l is the chord from the segment start to the current point, and dividing by it makes
            // the deviation relative; 3 pixels off a 60-pixel chord gives 0.05.
            double l = Math.sqrt(stroke.getPoint(segStart).distanceSq(stroke.getPoint(index)));
            double maxDist = Math.sqrt(this.maxDistSq) / l;

            int dx = point.getX() - startPoint.getX();
            int dy = point.getY() - startPoint.getY();

            double l2 = Math.sqrt(dx * dx + dy * dy);
            // Sx and Sy form the unit vector from the current point back toward the start, hence
            // the negation; a move of (30, 40) gives (-0.6, -0.8).
            double Sx = -(dx / l2);
            double Sy = -(dy / l2);
            // Called for every extending point, so the open record always describes the segment up
            // to the latest point, including the crossings counted so far.
            segments.addSegment(segStart, index, maxDist, Sx, Sy, turns);
        }
    }

    /**
     * Points are compared by squared distance, so the 25-pixel threshold is 625; closer points
     * only widen the box.
     */
    private void addPointToSegment(StrokePoint point)
    {
        //try to find a segment since segStart
        if (pointDistanceSq(segStart, index) < 25*25) {
            updateBox(point);
            segments.addBox(minX, maxX, minY, maxY);
        } else {
            resetBox();
            
            updateBox(stroke.getPoint(segStart));
            // Moves the start forward, widening the box with each skipped point, until the run
            // from that start to the current point passes the straightness test; the search ends
            // at the current point at the latest.
            while (!isStraightLine(stroke.getPoint(segStart), point)) {
                if (segStart < index) {
                    segStart++;
                    updateBox(stroke.getPoint(segStart));
                } else {
                    break;
                }
            }
            segments.addBox(minX, maxX, minY, maxY);

            // If the straight run from the new start already spans 25 pixels, the analyser enters
            // segment mode and records a first measurement at once through extendSegment.
            if (pointDistanceSq(segStart, index) >= 25*25) {
                //long enough: follow it as a straight segment from now on
                inSegment = true;
                // Closing the box record here makes the next box after this segment open a new
                // one.
                segments.resetBox();
                resetBox();
                extendSegment(point);
            }
        }
    }

    private void updateBox(StrokePoint point) {
        int x = point.getX();
        if (x > maxX)
            maxX = x;
        if (x < minX)
            minX = x;
        int y = point.getY();
        if (y > maxY)
            maxY = y;
        if (y < minY)
            minY = y;
    }

    private double pointDistanceSq(int startPoint, int endPoint)
    {
        return stroke.getPoint(startPoint).distanceSq(stroke.getPoint(endPoint));
    }

    /**
     * Besides returning the result, this adds to turns and raises maxDistSq, which is why
     * resetDistance runs before each new segment. The loop checks every point from segStart + 1 to
     * index, not only the points between the two arguments.
     */
    private boolean isStraightLine(StrokePoint startPoint, StrokePoint endPoint)
    {
        //a linear movement...
        boolean isStraight = true;
        double dx = endPoint.getX() - startPoint.getX();
        double dy = endPoint.getY() - startPoint.getY();

        double l = Math.sqrt(dx * dx + dy * dy);
        double Sx = dx / l;
        double Sy = dy / l;

        double lastLength = 0;
        double lastCross = Double.NaN;
        for (int i = segStart + 1; i <= index; i++) {
            StrokePoint point = stroke.getPoint(i);
            double dx2 = point.getX() - startPoint.getX();
            double dy2 = point.getY() - startPoint.getY();

            double length = Sx * dx2 + Sy * dy2;
            // length is each point's projection onto the direction; if it ever decreases, the path
            // has stepped backwards along the line and the run is not straight.
            isStraight &= length >= lastLength;
            //we walk from one side of the line to the other
            double cross = Sx * dy2 - Sy * dx2;
            // cross is the signed sideways offset, and a sign change between consecutive points
            // counts as one crossing. A point exactly on the line (cross 0) interrupts the
            // comparison, so passing through it is not counted.
            if (!Double.isNaN(lastCross)) {
                if (lastCross > 0 && cross < 0 || lastCross < 0 && cross > 0) {
                    //we passed the line
                    turns++;
                    //but don't break, multiple turns could occur
                }
            }
            lastCross = cross;
            
            //get the maximum squared distance from the line
            double distSq = (dx2 * dx2 + dy2 * dy2) - (length * length);
            // Squared distance from the start minus the squared projection gives the squared
            // sideways distance; an offset of (3,4) along direction (1,0) gives 25 - 9 = 16.
            if (distSq > maxDistSq)
                maxDistSq = distSq;
            lastLength = length;
        }
        return isStraight;
    }

    /**
     * Readers such as JoinStroke get the analysis stored by start through this key.
     */
    public static SegmentData getSegments(StrokeHistory stroke)
    {
        return (SegmentData) stroke.getAttribute("Segments");
    }
}
