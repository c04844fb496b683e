package de.telnetec.geometry;

import app.ui.UndoableState;

import de.telnetec.math.Vec;

/**
 * Where an element's label stands: an offset in pixels from the element, the width of the label
 * box, its horizontal and vertical alignment and the direction it is pushed to.
 */
public class Projector implements UndoableState, Cloneable {

    public int offsetX, offsetY;

    public int pageWidth;

    public boolean horizontalAlign;

    public double verticalAlign;

    public double directionX;

    public int directionY;

    public PGElement element;

    public Projector(PGElement element) {
        this.element = element;
    }

    public Projector(int offsetX, int offsetY, int pageWidth, boolean horizontalAlign, double verticalAlign,
            double directionX, int directionY, PGElement element) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.pageWidth = pageWidth;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        this.directionX = directionX;
        this.directionY = directionY;
        this.element = element;
    }

    public final void copyFrom(Projector p) {
        offsetX = p.offsetX;
        offsetY = p.offsetY;
        pageWidth = p.pageWidth;
        horizontalAlign = p.horizontalAlign;
        verticalAlign = p.verticalAlign;
        directionX = p.directionX;
        directionY = p.directionY;
    }

    /** The arguments of setLabelPos, in its order, as a script writes them. */
    public final String toArgumentString() {
        return "(" + offsetX + "," + offsetY + "," + pageWidth + "," + horizontalAlign + "," + verticalAlign + ","
                + directionX + "," + directionY + ")";
    }

    /** Moves the point (in screen pixels, homogeneous) from the element to its label. */
    public final void project(Vec p) {
        p.xRe += offsetX * p.zRe;
        p.xIm += offsetX * p.zIm;
        p.yRe += offsetY * p.zRe;
        p.yIm += offsetY * p.zIm;
    }

    // ---- a label position as an undoable value (a label drag records it: labelPosition) ----

    /** A copy of this label position, for the same element. */
    @Override
    public Object clone() {
        Projector p = new Projector(element);
        p.copyFrom(this);
        return p;
    }

    /** Whether this label position equals the given one. */
    public boolean holds(Object value) {
        Projector p = (Projector) value;
        return offsetX == p.offsetX && offsetY == p.offsetY && pageWidth == p.pageWidth
                && horizontalAlign == p.horizontalAlign && verticalAlign == p.verticalAlign
                && directionX == p.directionX && directionY == p.directionY;
    }

    /** Writes this (saved) label position into the given live one. */
    public void setValue(Object value) {
        ((Projector) value).copyFrom(this);
    }

    /** Takes the given label position. */
    public void assign(Object value) {
        copyFrom((Projector) value);
    }

    public UndoableState copy() {
        return (UndoableState) clone();
    }
}
