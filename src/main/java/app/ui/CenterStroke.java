/*
 * Tracks the length-weighted centre of a stroke as its points arrive. start resets the sums and
 * stores a CenterPoint on the history under "Center". Each addPoint adds the midpoint of the
 * newest segment, weighted by that segment's length, and recomputes the centre. It then writes the
 * centre into every point of the history, so all points carry the latest value.
 */
package app.ui;

import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokePoint;

public final class CenterStroke extends AbstractStroke
{
    private CenterPoint center;
    private StrokeHistory segments;
    private StrokePoint lastPoint;
    private int sumX, sumY;
    private double weight = 0;

    @Override
    public final String getName()
    {
        return "Center";
    }

    @Override
    public final void start(StrokeHistory segments)
    {
        this.segments = segments;
        center = new CenterPoint(this);
        segments.setAttribute("Center", center);
        this.sumX = 0; 
        this.sumY = 0;
        weight = 0;
        lastPoint = null;
    }

    @Override
    public final void addPoint(StrokePoint point)
    {
        if (lastPoint != null) {
            // Repeated coordinates are skipped, so dist is positive and weight is nonzero before
            // the division.
            if (point.getX() != lastPoint.getX() ||
                point.getY() != lastPoint.getY()) {
                double dist = Math.sqrt(point.distanceSq(lastPoint));

                // dist times the coordinate sum is twice the midpoint times the length, and weight
                // adds 2*dist to match, so the division gives the length-weighted mean of the
                // segment midpoints. For points (0,0) and (6,8): dist is 10, the x term 60, the y
                // term 80, weight 20, and the centre (3,4).
                int x = (int) (dist*(point.getX()+lastPoint.getX()));
                sumX += x;
                int y = (int) (dist*(point.getY()+lastPoint.getY()));
                sumY += y;
                weight += 2*dist;
                
                center.x = (int) (sumX/weight);
                center.y = (int) (sumY/weight);
                lastPoint = point;
            }
        } else {
            // The first point is the centre on its own until a second, distinct point arrives.
            lastPoint = point;

            center.x = point.getX();
            center.y = point.getY();
        }

        for (int i = 0; i < segments.getCount(); i++) {
            StrokePoint segPoint = segments.getPoint(i);
            segPoint.setCenter(center.x, center.y);
        }
        segments.getCount();
    }
}
