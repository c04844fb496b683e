package de.telnetec.api.visage;

import java.awt.Color;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;

/**
 * An edge of a Graph between two vertices, drawn as an element of the construction. Its weight is
 * the element's user attribute "weight" when that is a number, else the length of the drawn edge,
 * else 1.
 */
public abstract class Edge {
    private final Vertex from;
    private final Vertex to;
    private final CindyObject object;
    private Color color;
    private double weight = Double.NaN;

    protected Edge(Vertex from, Vertex to, CindyObject object) {
        this.from = from;
        this.to = to;
        this.object = object;
    }

    public abstract boolean isDirected();

    public final Vertex getFrom() {
        return from;
    }

    public final Vertex getTo() {
        return to;
    }

    public final CindyObject getObject() {
        return object;
    }

    public final PGElement getElement() {
        return object == null ? null : object.getElement();
    }

    /** the other end of the edge, seen from v */
    public final Vertex getOpposite(Vertex v) {
        return v == from ? to : from;
    }

    public final Color getColor() {
        return color;
    }

    public final void setColor(Color c) {
        this.color = c;
        GraphAlgorithm.paint(getElement(), c);
    }

    /** shows c on the edge for ms milliseconds, then the edge's own colour again */
    public final void flash(Color c, long ms) {
        if (getElement() == null)
            return;
        GraphAlgorithm.paint(getElement(), c);
        GraphAlgorithm.pause(ms);
        GraphAlgorithm.paint(getElement(), color);
    }

    /** writes text into the edge's caption */
    public final void setText(String text) {
        PGElement e = getElement();
        if (e != null)
            e.setCaption(text);
    }

    public final double getWeight() {
        if (!Double.isNaN(weight))
            return weight;
        PGElement e = getElement();
        String w = e == null ? null : e.getUserAttribute("weight");
        if (w != null) {
            try {
                return Double.parseDouble(w.trim());
            } catch (NumberFormatException ex) {
                // not a number: the length counts
            }
        }
        double[] a = from.position();
        double[] b = to.position();
        if (a != null && b != null)
            return Math.hypot(a[0] - b[0], a[1] - b[1]);
        return 1.0;
    }

    /** gives the edge a weight; on a drawn edge it is kept as the element's "weight" */
    public final void setWeight(double w) {
        PGElement e = getElement();
        if (e != null) {
            e.setUserAttribute("weight", Double.toString(w));
            weight = Double.NaN;
        } else {
            weight = w;
        }
    }

    @Override
    public String toString() {
        return from + (isDirected() ? "->" : "-") + to;
    }
}
