/*
 * Line painter that marks a stroke's first point with a small filled dot and draws every line in
 * one settable colour instead of the alternating shades.
 */
package app.ui;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;

public final class PointMarkerPainter extends LinePainter
{
    private Color color = new Color(200, 70, 70);

    @Override
    public final void paintStroke(Graphics2D g, ViewPort viewport, StrokeHistory stroke)
    {
        if (stroke.getCount() > 0) {
            StrokePoint point = stroke.getFirstPoint();
            g.setColor(color);
            // A 4-pixel circle offset by 2 on each axis is centred on the point.
            g.fillOval(point.getX()-2, point.getY()-2, 4, 4);
        }
        
        // The parent draws the lines after the dot, and its getLineColor calls reach the override
        // below.
        super.paintStroke(g, viewport, stroke);
    }

    @Override
    final Color getLineColor(boolean swap)
    {
        return color;
    }

    public final void setColor(Color color)
    {
        this.color = color;
    }
}
