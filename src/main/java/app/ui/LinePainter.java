/*
 * Paints each stroke history as a chain of lines between consecutive points. Each line takes its
 * colour from getLineColor, which alternates between a near-white and a near-black shade unless a
 * subclass overrides it.
 */
package app.ui;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

public class LinePainter extends AnalysisPainter
{
    private final static Color lightColor = ColorUtil.rgb(240, 240, 240);

    private final static Color darkColor = ColorUtil.rgb(15, 15, 15);

    @Override
    public void paintStroke(Graphics2D g, ViewPort viewport, StrokeHistory stroke)
    {
        boolean swap = true;
        StrokePoint prevPoint = null;
        
        // A stroke with fewer than two points draws nothing.
        for (final Iterator it = stroke.iterator(); it.hasNext();) {
            StrokePoint point = (StrokePoint) it.next();
            if (prevPoint != null) {
                // swap starts true and flips before each line, so the first line is dark, the
                // second light, and so on.
                swap = !swap;
                g.setColor(getLineColor(swap));
                g.drawLine(prevPoint.getX(), prevPoint.getY(),
                        point.getX(), point.getY());
            }
            prevPoint = point;
        }
    }
    
    /**
     * Package-private hook that PointMarkerPainter overrides to paint every line in one colour.
     */
    Color getLineColor(boolean swap)
    {
        return swap ? lightColor : darkColor;
    }
}
