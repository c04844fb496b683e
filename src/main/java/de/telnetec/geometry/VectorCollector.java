package de.telnetec.geometry;

import app.ui.UndoableState;

import java.util.Vector;

/**
 * The collector of the values a move may change. recordStart() takes a copy of every registered
 * value; after the move, startValues() and currentValues() are the copies and the live objects,
 * paired by index, so that a move can be undone value by value. Both come as UndoableStates (the
 * move's undo record, MoveMode, takes them so).
 */
public class VectorCollector extends ElementCollector {

    private Vector live = new Vector();

    private Vector start = new Vector();

    public final void recordStart() {
        live = new Vector();
        start = new Vector();
        for (int n = 0; n < objects.size(); n++) {
            live.addElement(new Value(objects.elementAt(n)));
            start.addElement(new Value(snapshot(objects.elementAt(n))));
        }
    }

    /** A value the collector took: the live object or a copy of it. */
    static final class Value implements UndoableState {
        private final Object value;

        Value(Object value) {
            this.value = value;
        }

        private static Object of(Object o) {
            return o instanceof Value ? ((Value) o).value : o;
        }

        public boolean holds(Object o) {
            return ElementCollector.holds(value, of(o));
        }

        /** writes this value into o */
        public void setValue(Object o) {
            ElementCollector.restore(of(o), value);
        }

        /** takes the value of o */
        public void assign(Object o) {
            ElementCollector.restore(value, of(o));
        }

        public UndoableState copy() {
            return new Value(ElementCollector.snapshot(value));
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public final Vector startValues() {
        return start;
    }

    public final Vector currentValues() {
        return live;
    }
}
