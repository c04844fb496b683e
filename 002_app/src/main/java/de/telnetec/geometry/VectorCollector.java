package de.telnetec.geometry;

import java.util.Vector;

/**
 * The collector of the values a move may change. recordStart() takes a copy of every registered
 * value; after the move, startValues() and currentValues() are the copies and the live objects,
 * paired by index, so that a move can be undone value by value.
 */
public class VectorCollector extends ElementCollector {

    private Vector live = new Vector();

    private Vector start = new Vector();

    public final void recordStart() {
        live = new Vector(objects);
        start = new Vector();
        for (int n = 0; n < live.size(); n++) {
            start.addElement(snapshot(live.elementAt(n)));
        }
    }

    public final Vector startValues() {
        return start;
    }

    public final Vector currentValues() {
        return live;
    }
}
