package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * The rubber band of the select-by-rectangle tool: spanned from the pixel
 * where the drag started to the current one (getX() the start, getY() the
 * current corner). The pixels are kept as given: a pixel off the disk or the
 * sphere of a view has no world point that maps back to it.
 */
public class SelectionRegion implements Drawable {
    private final Vector2 first = new Vector2();
    private final Vector2 second = new Vector2();

    /** starts the band at the pixel p (the world point pos) */
    public void start(Vec pos, Point p) {
        first.x = p.x;
        first.y = p.y;
        second.x = p.x;
        second.y = p.y;
    }

    /** moves the free corner to the pixel p (the world point pos) */
    public void update(Vec pos, ViewPort port, Point p) {
        second.x = p.x;
        second.y = p.y;
    }

    /** the corner where the drag started, in pixels */
    public Vector2 getX() {
        return first;
    }

    /** the corner under the mouse, in pixels */
    public Vector2 getY() {
        return second;
    }

    public void paintBefore(Graphics2D g, ViewPort port) {
        g.setColor(new Color(0, 0, 255, 32));
        g.fill(box());
    }

    public void paintAfter(Graphics2D g, ViewPort port) {
        g.setColor(Color.blue);
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f));
        g.draw(box());
    }

    private Rectangle2D box() {
        return new Rectangle2D.Double(Math.min(first.x, second.x), Math.min(first.y, second.y),
            Math.abs(second.x - first.x), Math.abs(second.y - first.y));
    }
}
