package de.telnetec.ports;

import app.ui.AttributeKey;
import app.ui.IntRangeAttribute;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

import java.io.PrintWriter;

/**
 * The arrow heads of a segment or arrow: mode (0 open heads, 1 filled
 * heads), type (0 none, 1 at the end, 2 at the start, 3 both), the position
 * of the heads in percent of the segment, and their size in pixels.
 */
public class ArrowStyle {
    public static final AttributeKey TYPE = new IntRangeAttribute(1, 11, 20, 188, 0, 3);
    public static final AttributeKey MODE = new IntRangeAttribute(1, 11, 21, 189, 0, 1);
    public static final AttributeKey FRACTION = new IntRangeAttribute(1, 11, 22, 190, 0, 100);
    public static final AttributeKey SIZE = new IntRangeAttribute(1, 11, 23, 191, 0, 50);

    private final PGElement owner;
    private int mode;
    private int type;
    private int fraction;
    private int size;

    public ArrowStyle(PGElement owner, int mode, int type, int fraction, int size) {
        this.owner = owner;
        set(mode, type, fraction, size);
    }

    public ArrowStyle(ArrowStyle other) {
        this(other.owner, other.mode, other.type, other.fraction, other.size);
    }

    public final void set(int mode, int type, int fraction, int size) {
        this.mode = mode;
        this.type = type;
        this.fraction = fraction;
        this.size = size;
    }

    public final void setParameters(int mode, int type, int fraction, int size) {
        set(mode, type, fraction, size);
    }

    /** the script's setArrowType on segments */
    public final void setArrow(Complex mode, Complex type, Complex fraction, Complex size) {
        set((int) mode.re, (int) type.re, (int) fraction.re, (int) size.re);
    }

    /** the script's setArrowType on arrows */
    public final void setType(Complex mode, Complex type, Complex fraction, Complex size) {
        setArrow(mode, type, fraction, size);
    }

    public final PGElement getOwner() {
        return owner;
    }

    public final int getMode() {
        return mode;
    }

    public final int getHeadType() {
        return mode;
    }

    public final int getType() {
        return type;
    }

    /** where the heads sit, in percent of the segment from its far end */
    public final int getPosition() {
        return fraction;
    }

    public final int getSize() {
        return size;
    }

    public final int getHeadSize() {
        return size;
    }

    /** the length of a head along the segment */
    public final int getLength() {
        return size;
    }

    /** writes the script line that gives the element named name this arrow style */
    public final void writeAppearance(PrintWriter writer, String name) {
        writer.println(name + ".setArrowType" + this + ";");
    }

    public final void writeScript(PrintWriter writer, String name) {
        writeAppearance(writer, name);
    }

    public String toString() {
        return "(" + mode + "," + type + "," + fraction + "," + size + ")";
    }
}
