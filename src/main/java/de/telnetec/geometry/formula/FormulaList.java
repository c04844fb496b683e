package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list value of the formula language (type 14): the coordinates of a point [x, y] or of a
 * homogeneous vector [x, y, z], a colour [r, g, b], or any other list of values. kind tells a
 * homogeneous point (1) from a line (2); 0 is a plain list.
 */
public class FormulaList implements MathValue, Iterable<MathValue> {

    public int kind;

    private final ArrayList items = new ArrayList();

    public FormulaList() {
    }

    /** The affine point [x, y]. */
    public static FormulaList create(double x, double y) {
        FormulaList list = new FormulaList();
        list.add(new Complex(x));
        list.add(new Complex(y));
        return list;
    }

    @Override
    public int getType() {
        return 14;
    }

    public final void add(Object value) {
        items.add(value);
    }

    public final MathValue get(int index) {
        return (MathValue) items.get(index);
    }

    public final int size() {
        return items.size();
    }

    /** Appends the three coordinates of v. */
    public final void addVector(Vec v) {
        add(new Complex(v.xRe, v.xIm));
        add(new Complex(v.yRe, v.yIm));
        add(new Complex(v.zRe, v.zIm));
    }

    /** The list becomes the three coordinates of v. */
    public final void setVector(Vec v) {
        items.clear();
        addVector(v);
    }

    public final void setComponents(double a, double b, double c) {
        items.clear();
        add(new Complex(a));
        add(new Complex(b));
        add(new Complex(c));
    }

    private boolean numeric(int count) {
        if (items.size() != count) {
            return false;
        }
        for (int n = 0; n < count; n++) {
            if (!(items.get(n) instanceof Complex)) {
                return false;
            }
        }
        return true;
    }

    private Complex at(int n) {
        return (Complex) items.get(n);
    }

    /** A point [x, y] with two numbers. */
    public final boolean isPlanePoint() {
        return numeric(2);
    }

    /** A homogeneous vector [x, y, z] with three numbers. */
    public final boolean isHomogeneousPoint() {
        return numeric(3);
    }

    /** Alias of isPlanePoint for points picked by a drag. */
    public final boolean isValid() {
        return isPlanePoint();
    }

    /** The point [x, y] as the homogeneous vector (x, y, 1); null if the list is no such point. */
    public final Vec planePoint() {
        if (!isPlanePoint()) {
            return null;
        }
        Vec v = new Vec();
        v.set(at(0).re, at(0).im, at(1).re, at(1).im, 1.0, 0.0);
        return v;
    }

    /** The list [x, y, z] as a vector; null if it is no such list. */
    public final Vec homogeneousPoint() {
        if (!isHomogeneousPoint()) {
            return null;
        }
        Vec v = new Vec();
        v.set(at(0).re, at(0).im, at(1).re, at(1).im, at(2).re, at(2).im);
        return v;
    }

    public final Vec toVec() {
        return homogeneousPoint();
    }

    public final Vec getVector() {
        return homogeneousPoint();
    }

    public final Vec getVec() {
        return homogeneousPoint();
    }

    /** The point the list stands for: [x, y] as (x, y, 1), or [x, y, z]; null if neither. */
    public final Vec getPoint() {
        return isPlanePoint() ? planePoint() : homogeneousPoint();
    }

    /** The point [x, y] with complex coordinates; null if the list is no such point. */
    public final Vec2 toVec2() {
        if (!isPlanePoint()) {
            return null;
        }
        return new Vec2().set(at(0).re, at(0).im, at(1).re, at(1).im);
    }

    @Override
    public boolean isUndefined() {
        for (int n = 0; n < items.size(); n++) {
            if (items.get(n) instanceof MathValue && ((MathValue) items.get(n)).isUndefined()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MathValue copy() {
        FormulaList list = new FormulaList();
        list.kind = kind;
        for (int n = 0; n < items.size(); n++) {
            Object o = items.get(n);
            list.add(o instanceof MathValue ? ((MathValue) o).copy() : o);
        }
        return list;
    }

    @Override
    public String toText() {
        StringBuffer sb = new StringBuffer("[");
        for (int n = 0; n < items.size(); n++) {
            if (n > 0) {
                sb.append(", ");
            }
            Object o = items.get(n);
            sb.append(o instanceof MathValue ? ((MathValue) o).toText() : String.valueOf(o));
        }
        return sb.append(']').toString();
    }

    @Override
    public String toString() {
        return toText();
    }

    // ---- the list operations of the formula functions (app.ui.TuioClient) ----

    /** The entries, in order. */
    @Override
    public Iterator<MathValue> iterator() {
        return items.iterator();
    }

    /** A new list with the same entries (the entries themselves are shared). */
    public final FormulaList duplicate() {
        FormulaList list = new FormulaList();
        list.kind = kind;
        list.items.addAll(items);
        return list;
    }

    /** Adds value at the end. */
    public final void append(MathValue value) {
        add(value);
    }

    /** Entry by entry a + b; lists of different lengths give undefined. */
    public static MathValue sum(FormulaList a, FormulaList b) {
        return combine(a, b, 0);
    }

    /** Entry by entry a - b; lists of different lengths give undefined. */
    public static MathValue difference(FormulaList a, FormulaList b) {
        return combine(a, b, 1);
    }

    /** Entry by entry a * b; lists of different lengths give undefined. */
    public static MathValue product(FormulaList a, FormulaList b) {
        return combine(a, b, 2);
    }

    /** Entry by entry a / b; lists of different lengths give undefined. */
    public static MathValue quotient(FormulaList a, FormulaList b) {
        return combine(a, b, 3);
    }

    private static MathValue combine(FormulaList a, FormulaList b, int op) {
        if (a.size() != b.size()) {
            return de.telnetec.math.UndefinedValue.VALUE;
        }
        FormulaList list = new FormulaList();
        for (int n = 0; n < a.size(); n++) {
            MathValue x = a.get(n);
            MathValue y = b.get(n);
            if (x == null || y == null) {
                list.add(de.telnetec.math.UndefinedValue.VALUE);
            } else if (op == 0) {
                list.add(app.ui.TuioClient.add(x, y));
            } else if (op == 1) {
                list.add(app.ui.TuioClient.subtract(x, y));
            } else if (op == 2) {
                list.add(app.ui.TuioClient.multiply(x, y));
            } else {
                list.add(app.ui.TuioClient.divide(x, y));
            }
        }
        return list;
    }
}
