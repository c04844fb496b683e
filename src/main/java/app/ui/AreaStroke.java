/*
 * Tracks the bounding box of a stroke as its points arrive. start creates a fresh AreaStats and
 * stores it on the stroke history under "Area", addPoint widens its bounds, and getBounds reads it
 * back from any history. start must run before addPoint, because bounds is null until then.
 */
package app.ui;

import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokePoint;

public final class AreaStroke extends AbstractStroke
{
    private AreaStats bounds;

    @Override
    public final void addPoint(StrokePoint point)
    {
        // Each axis is compared against both bounds independently, so the first point sets the
        // minimum and the maximum at once.
        int x = point.getX();
        if (x < bounds.minX)
            bounds.minX = x;
        if (x > bounds.maxX)
            bounds.maxX = x;

        int y = point.getY();
        if (y < bounds.minY)
            bounds.minY = y;
        if (y > bounds.maxY)
            bounds.maxY = y;        
    }

    @Override
    public final void start(StrokeHistory stroke)
    {
        bounds = new AreaStats(this);
        stroke.setAttribute("Area", bounds);
        stroke.getView().getWidth();
        stroke.getView().getHeight();
    }

    @Override
    public final String getName()
    {
        return "Area";
    }

    public static AreaStats getBounds(StrokeHistory stroke)
    {
        return (AreaStats) stroke.getAttribute("Area");
    }
}
