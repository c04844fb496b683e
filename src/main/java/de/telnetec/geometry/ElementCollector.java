package de.telnetec.geometry;

import app.ui.UndoableState;

import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Randomizer;
import de.telnetec.math.Vec;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Registry of the numeric objects (Vec, Complex, ConicCurve) that elements and algorithms
 * own. State 1 saves them and moves the free ones to random positions (a probabilistic test of a
 * construction); state 0 puts the saved values back.
 */
public class ElementCollector {

    protected final Vector objects = new Vector();

    /** The objects that a random state may move: the coordinates of free points and vectors. */
    protected final Vector free = new Vector();

    private ArrayList saved;

    private int state;

    protected Randomizer randomizer;

    public void setRandomizer(Randomizer randomizer) {
        this.randomizer = randomizer;
    }

    public void add(Object o) {
        if (o != null && !objects.contains(o)) {
            objects.addElement(o);
        }
    }

    public void remove(Object o) {
        objects.removeElement(o);
        free.removeElement(o);
    }

    public final void register(Object o) {
        add(o);
    }

    public final void unregister(Object o) {
        remove(o);
    }

    /** A free point: registered, and moved by a random state. */
    public final void addPoint(Vec v) {
        add(v);
        if (!free.contains(v)) {
            free.addElement(v);
        }
    }

    public final void removePoint(Vec v) {
        remove(v);
    }

    /** A free number (a ratio along a line): registered like a point. */
    public final void addPoint(de.telnetec.math.Complex c) {
        add(c);
    }

    public final void addVector(Vec v) {
        addPoint(v);
    }

    public final void removeVector(Vec v) {
        remove(v);
    }

    public final int size() {
        return objects.size();
    }

    public final int getState() {
        return state;
    }

    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        if (newState != 0) {
            saved = new ArrayList();
            for (int n = 0; n < objects.size(); n++) {
                saved.add(snapshot(objects.elementAt(n)));
            }
            for (int n = 0; n < free.size(); n++) {
                ((Vec) free.elementAt(n)).randomize();
            }
        } else if (saved != null) {
            for (int n = 0; n < saved.size() && n < objects.size(); n++) {
                restore(objects.elementAt(n), saved.get(n));
            }
            saved = null;
        }
        state = newState;
    }

    /** A copy of a numeric object, or the object itself where it has no value to copy. */
    public static Object snapshot(Object o) {
        if (o instanceof Vec) {
            return new Vec((Vec) o);
        } else if (o instanceof Complex) {
            return new Complex((Complex) o);
        } else if (o instanceof ConicCurve) {
            ConicCurve m = new ConicCurve();
            m.set((ConicCurve) o);
            return m;
        } else if (o instanceof UndoableState) {
            return ((UndoableState) o).copy();
        }
        return o;
    }

    /** Writes a value taken by snapshot back into the live object. */
    public static void restore(Object live, Object value) {
        if (live instanceof Vec) {
            ((Vec) live).set((Vec) value);
        } else if (live instanceof Complex) {
            ((Complex) live).set((Complex) value);
        } else if (live instanceof ConicCurve) {
            ((ConicCurve) live).set((ConicCurve) value);
        } else if (live instanceof UndoableState) {
            ((UndoableState) live).assign(value);
        } else if (value instanceof UndoableState) {
            // a snapshot of the live object's state (a view, a dock) writes itself back
            ((UndoableState) value).setValue(live);
        }
    }

    /** A new snapshot of the live object's state, made like the given one. */
    public static Object snapshotLike(Object saved, Object live) {
        if (saved instanceof UndoableState && !(live instanceof UndoableState) && !(live instanceof Vec)
                && !(live instanceof Complex) && !(live instanceof ConicCurve)) {
            UndoableState s = ((UndoableState) saved).copy();
            s.assign(live);
            return s;
        }
        return snapshot(live);
    }

    /** True when a live object still holds the value of a snapshot. */
    public static boolean holds(Object live, Object value) {
        if (live instanceof Vec) {
            Vec a = (Vec) live, b = (Vec) value;
            return a.xRe == b.xRe && a.xIm == b.xIm && a.yRe == b.yRe && a.yIm == b.yIm && a.zRe == b.zRe
                    && a.zIm == b.zIm;
        } else if (live instanceof Complex) {
            return ((Complex) live).re == ((Complex) value).re && ((Complex) live).im == ((Complex) value).im;
        } else if (live instanceof ConicCurve) {
            ConicCurve a = (ConicCurve) live, b = (ConicCurve) value;
            return a.a == b.a && a.b == b.b && a.c == b.c && a.d == b.d && a.e == b.e && a.f == b.f && a.g == b.g
                    && a.h == b.h && a.i == b.i && a.j == b.j && a.k == b.k && a.l == b.l && a.m == b.m
                    && a.n == b.n && a.o == b.o && a.p == b.p && a.q == b.q && a.r == b.r;
        } else if (live instanceof UndoableState) {
            return ((UndoableState) live).holds(value);
        } else if (value instanceof UndoableState) {
            return ((UndoableState) value).holds(live);
        }
        return live == value;
    }
}
