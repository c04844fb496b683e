package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Replays the old drawings of an element (its trace) through the renderer
 * of the port, fading them: the trace of index i out of length keeps
 * 1 - i / length of its alpha, and points shrink by scale per step.
 */
public class TrailContext extends PortDelegate {
    private final PortDelegate inner;
    private int index;
    private int length = 1;
    private double fade = 1.0;
    private double shrink = 1.0;

    public TrailContext(PortDelegate inner) {
        super(inner.getPort());
        this.inner = inner;
    }

    /** which old drawing comes next: 1 is the newest */
    public void setIndex(int i) {
        index = i;
        double t = length <= 0 ? 0 : 1.0 - (double) index / (length + 1);
        fade = Math.max(0.0, Math.min(1.0, t));
    }

    public void setLength(int n) {
        length = n;
    }

    /** the factor points shrink by from one old drawing to the next */
    public void setScale(double s) {
        shrink = s;
    }

    public void setFade(double f) {
        fade = f;
    }

    public boolean toScreen(Vec p, Point2D.Double out) {
        return inner.toScreen(p, out);
    }

    public void fromScreen(double sx, double sy, Vec out) {
        inner.fromScreen(sx, sy, out);
    }

    public void applyStroke(Graphics2D g) {
        super.applyStroke(g);
        applyAlpha(g, alpha * opacity * fade);
    }

    public void applyFill(Graphics2D g) {
        super.applyFill(g);
        applyAlpha(g, alpha * opacity * fade);
    }

    public void drawPointAt(Graphics2D g, double sx, double sy) {
        double r = pointSize * scale * Math.pow(shrink, Math.max(0, index - 1));
        Color c = color;
        g.setColor(c);
        applyAlpha(g, alpha * opacity * fade);
        g.fill(new java.awt.geom.Ellipse2D.Double(sx - r, sy - r, 2 * r, 2 * r));
        current.setLocation(sx, sy);
    }
}
