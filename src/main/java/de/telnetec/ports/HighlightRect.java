package de.telnetec.ports;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * The marker strokes of the highlight tool: each stroke follows the mouse
 * from begin() on and is painted as a broad translucent band over the
 * construction until clear().
 */
public class HighlightRect implements Drawable {
    /** width of the band in pixels */
    static final float WIDTH = 12f;

    private final ArrayList strokes = new ArrayList();
    private GeneralPath current;

    /** starts a new stroke at the next position */
    public void begin() {
        current = null;
    }

    /** continues the current stroke to pixel (x, y) */
    public void extendTo(int x, int y) {
        if (current == null) {
            current = new GeneralPath();
            current.moveTo(x, y);
            strokes.add(current);
        } else {
            current.lineTo(x, y);
        }
    }

    /** removes all strokes */
    public void clear() {
        strokes.clear();
        current = null;
    }

    public void paintBefore(Graphics2D g, ViewPort port) {
    }

    public void paintAfter(Graphics2D g, ViewPort port) {
        Composite old = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        g.setColor(Color.yellow);
        g.setStroke(new BasicStroke(WIDTH, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < strokes.size(); i++) {
            g.draw((GeneralPath) strokes.get(i));
        }
        g.setComposite(old);
    }
}
