package de.telnetec.animations;

import de.telnetec.ports.ViewListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vector2;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * A free-hand drawing of an element: strokes of points, given as offsets from the element.
 * geometric tells that the strokes follow the element's geometric shape. Views that draw the
 * scribble listen to it.
 */
public class Scribble {

    public boolean geometric;

    /** The kind of view the scribble was drawn in. */
    public int portType;

    private final ArrayList strokes = new ArrayList();

    private final ArrayList listeners = new ArrayList();

    public Scribble() {
    }

    /** Begins a new stroke. */
    public final void newStroke() {
        strokes.add(new ArrayList());
    }

    public final void start() {
        newStroke();
    }

    /** Adds a point to the current stroke (a first point begins one). */
    public final void addPoint(Vector2 p) {
        if (strokes.isEmpty()) {
            newStroke();
        }
        ((ArrayList) strokes.get(strokes.size() - 1)).add(new Vector2(p.x, p.y));
    }

    public final void setOffset(Vector2 offset) {
        addPoint(offset);
    }

    public final int getStrokeCount() {
        return strokes.size();
    }

    /** The points of stroke i. */
    public final ArrayList getStroke(int i) {
        return (ArrayList) strokes.get(i);
    }

    public final void add(ViewListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void remove(ViewListener listener) {
        listeners.remove(listener);
    }

    /** Writes the scribble as the element commands that rebuild it. */
    public final void writeScript(PrintWriter out, PGElement element) {
        out.println(element + ".setScribble();");
        for (int i = 0; i < strokes.size(); i++) {
            out.println(element + ".newStroke();");
            ArrayList stroke = (ArrayList) strokes.get(i);
            for (int j = 0; j < stroke.size(); j++) {
                Vector2 p = (Vector2) stroke.get(j);
                out.println(element + ".addScribblePoint(" + p.x + "," + p.y + ");");
            }
        }
    }
}
