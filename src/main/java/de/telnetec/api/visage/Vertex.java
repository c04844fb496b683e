package de.telnetec.api.visage;

import java.awt.Color;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * A vertex of a Graph: a point of the construction. Its colour is the algorithm's mark (red
 * means visited) and is shown on the point.
 */
public class Vertex {
    private final CindyObject object;
    private Color color;

    public Vertex(CindyObject object) {
        this.object = object;
    }

    public final CindyObject getObject() {
        return object;
    }

    public final CindyObject getVertex() {
        return object;
    }

    /** the point, or null for a vertex that stands for no element */
    public final PGElement getElement() {
        return object == null ? null : object.getElement();
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color c) {
        this.color = c;
        paint(c);
    }

    /** shows c on the point for ms milliseconds, then the vertex's own colour again */
    public final void highlight(Color c, long ms) {
        if (getElement() == null)
            return;
        paint(c);
        GraphAlgorithm.pause(ms);
        paint(color);
    }

    /** the point's position, dehomogenized; null when the vertex has none */
    final double[] position() {
        PGElement e = getElement();
        if (!(e instanceof PointElement) || ((PointElement) e).position == null)
            return null;
        Vec p = ((PointElement) e).position;
        if (p.zRe == 0.0)
            return null;
        return new double[] { p.xRe / p.zRe, p.yRe / p.zRe };
    }

    /** writes text into the point's caption */
    public final void setText(String text) {
        PGElement e = getElement();
        if (e != null)
            e.setCaption(text);
    }

    final void paint(Color c) {
        GraphAlgorithm.paint(getElement(), c);
    }

    @Override
    public String toString() {
        PGElement e = getElement();
        return e == null ? "vertex" : String.valueOf(e.name);
    }
}
