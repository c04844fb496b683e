/*
 * Groups geometry elements into twelve lazily created Vectors chosen by runtime type, so per-kind
 * counts and lookups read a single bucket. Whole-set operations walk the buckets from index 0
 * upward. add picks the bucket, and getAt and the typed getters read from one bucket. getElement,
 * toArray, describe and toString see elements in bucket order, then in insertion order. The short
 * methods near the end are alternate names for the same operations.
 */
package de.telnetec.geometry;

import java.util.Vector;

/**
 * Class representing sets of elements, kept in one Vector
 * per kind of element.
 */
public class ElementSet {

    /**
     * Index by kind: 0 points, 1 lines, 2 loci, 3 values, 4 polygons, 5 ComplexPoint, 7 texts, 8
     * VectorElement, 9 PGMElement, 10 PGTG, 11 anything else; add never uses index 6. A slot stays
     * null until it gets its first element.
     */
    protected Vector[] buckets = new Vector[12];

    /**
     * Capacity given to each bucket Vector when it is created.
     */
    private int initialCapacity;

    public ElementSet() {
        this(10);
    }

    public PGElement getOther(int i) {

	return getAt(11, i);
    }

    @Override
    public String toString() {

        StringBuffer buff = new StringBuffer();
        boolean subsequent = false;
        buff.append("[");
        for (int i = 0; i < buckets.length; i ++) {
            Vector v = buckets[i];
            if (v != null) {
                for (int j = 0; j < v.size(); j++) {
                    Object el = v.elementAt(j);
                    if (subsequent) buff.append(",");
                    buff.append(el.toString());
                    subsequent = true;
                }
            }
        }
        buff.append("]");
        return buff.toString();
    }

    public ElementSet(int initialCapacity) {

        this.initialCapacity = initialCapacity;
    }

    public PGElement getAt(int i, int k) {
        Vector vc = buckets[i];
        // An unused kind or a k past the end gives null rather than an exception; k must not be
        // negative.
        if (vc != null && k < vc.size()) return (PGElement) vc.elementAt(k);
        return null;
    }

    public PointElement getPoint(int i) {

	return (PointElement) getAt(0, i);
    }

    public ComplexPoint getCircle(int i) {

	return (ComplexPoint) getAt(5, i);
    }

    public LineElement getLine(int i) {

	return (LineElement) getAt(1, i);
    }

    /**
     * Returns the i-th LineSegment among the lines, counting from 0, or null if there are fewer.
     */
    public LineSegment getSegment(int i) {

	// j counts the segments seen so far; example: for lines [plain, segment, plain, segment], i =
	// 1 returns the line at k = 3.
	int j = -1;
	for (int k = 0; k < countLines(); k ++) {
	    if (getLine(k) instanceof LineSegment) {
		j ++;
		if (j == i) {
		    return (LineSegment) getLine(k);
		}
	    }
	}
	return null;
    }

    public ComplexValue getValue(int i) {

	return (ComplexValue) getAt(3, i);
    }

    public LocusCurve getLocus(int i) {

	return (LocusCurve) getAt(2, i);
    }

    public Polygon2 getPolygon(int i) {

	return (Polygon2) getAt(4, i);
    }

    public TextElement getText(int i) {

	return (TextElement) getAt(7, i);
    }

    public VectorElement getTransform(int i) {

	return (VectorElement) getAt(8, i);
    }

    public PGTG getPgtg(int i) {
	return (PGTG) getAt(10, i);
    }

    public void clearAll() {
        for (int i = 0; i < buckets.length; i ++) {
            Vector v = buckets[i];
            // Buckets are emptied but stay allocated.
            if (v != null) v.removeAllElements();
        }
    }

    public void add(PGElement p) {
        // The first instanceof test that matches wins, so a class that passes several tests goes
        // to the earliest of them; duplicates are not checked.
        if (p instanceof PointElement) {
            addToKind(0, p);
        } else if (p instanceof LineElement) {
            addToKind(1, p);
        } else if (p instanceof ComplexPoint) {
            addToKind(5, p);
	} else if (p instanceof LocusCurve) {
	    addToKind(2, p);
        } else if (p instanceof Polygon2) {
	    addToKind(4, p);
	} else if (p instanceof ComplexValue) {
            addToKind(3, p);
        } else if (p instanceof PGMElement) {
            addToKind(9, p);
        } else if (p instanceof VectorElement) {
            addToKind(8, p);
        } else if (p instanceof PGTG) {
            addToKind(10, p);
        } else if (p instanceof TextElement) {
            addToKind(7, p);
	} else {
	    addToKind(11, p);
	}
    }

    private void addToKind(int i, PGElement p) {

        if (buckets[i] == null) {
            buckets[i] = new Vector(initialCapacity);
        }
        buckets[i].addElement(p);
    }

    public void remove(PGElement p) {
	for (int i = 0; i < buckets.length; i ++) {
	    Vector v = buckets[i];
	    if (v != null) {
		// Removes only the first occurrence, and only from the lowest bucket that holds it.
		if (v.removeElement(p)) {
		    return;
		}
	    }
	}
    }

    /**
     * Same listing as toString, but in parentheses; each element is written in its string form.
     */
    public String describe() {

	StringBuffer sb = new StringBuffer(/*initialCapacity=*/ 30);
	sb.append("(");
	boolean c = true;
        for (int i = 0; i < buckets.length; i ++) {
	    Vector v = buckets[i];
	    if (v != null) {
		for (int j = 0; j < v.size(); j ++) {
		    if (c) {
			c = false;
		    } else {
			sb.append(",");
		    }
		    sb.append(v.elementAt(j));
		}
	    }
	}
	sb.append(")");
	return sb.toString();
    }

    public PGElement[] toArray() {

	PGElement[] result
	    = new PGElement[size()];

	int k = 0;
        for (int i = 0; i < buckets.length; i ++) {
            Vector v = buckets[i];
            if (v != null) {
                for (int j = 0; j < v.size(); j ++) {
                    result[k ++] = (PGElement)v.elementAt(j);
                }
            }
        }
	return result;
    }

    public ComplexValue getSingle() {

        // Only with exactly one text does it return that text's findLabelElement; zero texts or
        // several give null.
        if (countTexts() == 1) {
            return getText(0).findLabelElement();
        } else {
            return null;
        }
    }

    private int sizeOf(int kind) {
        Vector v = buckets[kind];
        if (v == null) return 0;
        else return v.size();
    }

    public int countPoints() {
        return sizeOf(0);
    }

    public int countLines() {
        return sizeOf(1);
    }

    public int countSegments() {

	int n = 0;

	for (int i = 0; i < countLines(); i ++) {

	    if (getLine(i) instanceof LineSegment) {

		n ++;
	    }
	}
	return n;
    }

    public int countCircles() {
        return sizeOf(5);
    }

    public int countLoci() {
        return sizeOf(2);
    }

    public int countPolygons() {
        return sizeOf(4);
    }

    /**
     * Counts bucket 8, the VectorElement kind.
     */
    public int countMarks() {
        return sizeOf(8);
    }

    public int countValues() {
        return sizeOf(3);
    }

    public int countPgtg() {
        return sizeOf(10);
    }

    public int countTexts() {
        return sizeOf(7);
    }

    public int countOthers() {
        return sizeOf(11);
    }

    public int size() {
        int s = 0;
        for (int i = 0; i < buckets.length; i ++) s += sizeOf(i);
        return s;
    }

    public boolean contains(PGElement e) {

        for (int i = 0; i < buckets.length; i ++) {
            Vector v = buckets[i];
            if (v != null) {
                if (v.contains(e)) return true;
            }
        }
        return false;
    }

    public PGElement getElement(int i) {

        int j = i;

        // Worked example: with 2 points and 3 lines, i = 3 skips the points (j becomes 1) and
        // returns the line at index 1; an i past the total gives null.
        for (int k = 0; k < buckets.length; k ++) {
            Vector v = buckets[k];
            if (v != null) {
                if (j < v.size()) {
                    return (PGElement) v.elementAt(j);
                } else {
                    j -= v.size();
                }
            }
        }
        return null;
    }

    public ElementSet copy() {
        ElementSet eset = new ElementSet(initialCapacity);
        for (int i = 0; i < buckets.length; i ++) {
            Vector v = buckets[i];
            if (v != null && !v.isEmpty()) {
                // Vector.clone copies the list but not its elements, so both sets share the same
                // element objects; empty or unused buckets stay null in the copy.
                eset.buckets[i] = (Vector)v.clone();
            }
        }
        return eset;
    }

    public PGElement last() {

        // Scans from the highest kind downward, so the result is the last element of the highest
        // non-empty bucket, not necessarily the element added last.
        for (int i = buckets.length - 1; i >= 0; i --) {
            Vector v = buckets[i];
            if (v != null && !v.isEmpty()) {
                return (PGElement) v.lastElement();
            }
        }
        return null;
    }

    public PGElement first() {
	return getElement(0);
    }

    // The names the callers use for the members above.

    public PGElement get(int i) { return getElement(i); }

    public PGElement at(int i) { return getElement(i); }

    public int count() { return size(); }

    public void clear() { clearAll(); }

    public PGElement[] getElements() { return toArray(); }

    public int getPointCount() { return countPoints(); }

    public int getLineCount() { return countLines(); }

    public String toScriptList() { return describe(); }

    // The names the step classes use: points 0, lines 1, numbers 3, polygons 4, conics 5, transforms 8.

    public int pointCount() { return countPoints(); }

    public int lineCount() { return countLines(); }

    public int conicCount() { return countCircles(); }

    public int polygonCount() { return countPolygons(); }

    public int numberCount() { return countValues(); }

    public int transformCount() { return countMarks(); }

    public PointElement pointAt(int i) { return getPoint(i); }

    public LineElement lineAt(int i) { return getLine(i); }

    public ComplexPoint conicAt(int i) { return getCircle(i); }

    public Polygon2 polygonAt(int i) { return getPolygon(i); }

    public ComplexValue getNumber(int i) { return getValue(i); }

    public VectorElement transformAt(int i) { return getTransform(i); }

    public ComplexPoint firstCircle() { return getCircle(0); }

    public PGElement[] getAll() { return toArray(); }

    /** The number of the single text (getSingle), under the name the steps use. */
    public ComplexValue getCircle() { return getSingle(); }
}
