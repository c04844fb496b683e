package de.telnetec.ports;

import app.ui.AttributeHolder;
import app.ui.AttributeKey;
import app.ui.AttributeLoader;
import app.ui.ListenerList;
import app.ui.LoadException;
import app.ui.UndoableState;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;
import app.ui.IntRangeAttribute;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ValueEvent;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The arrow heads of a segment or arrow: mode (0 open heads, 1 filled
 * heads), type (0 none, 1 at the end, 2 at the start, 3 both), the position
 * of the heads in percent of the segment, and their size in pixels.
 */
public class ArrowStyle implements AttributeHolder, UndoableState {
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

    // ---- the arrow heads as an attribute holder (the inspector's arrow settings) ----

    private static final Vector ATTRIBUTES = new Vector();
    static {
        ATTRIBUTES.add(TYPE);
        ATTRIBUTES.add(MODE);
        ATTRIBUTES.add(FRACTION);
        ATTRIBUTES.add(SIZE);
    }

    private final ListenerList listeners = new ListenerList();

    public Object getAttributeValue(AttributeKey key, CoordinateFormat format) throws UnsupportedAttributeException {
        switch (key.getId()) {
            case 188:
                return type;
            case 189:
                return mode;
            case 190:
                return fraction;
            case 191:
                return size;
            default:
                throw new UnsupportedAttributeException(this, key, null);
        }
    }

    public void loadAttribute(AttributeKey key, Value value) throws LoadException, UnsupportedAttributeException {
        switch (key.getId()) {
            case 188:
                type = value.asInt();
                break;
            case 189:
                mode = value.asInt();
                break;
            case 190:
                fraction = value.asInt();
                break;
            case 191:
                size = value.asInt();
                break;
            default:
                throw new UnsupportedAttributeException(this, key, value);
        }
        listeners.notifyChanged(key);
    }

    public void setAttribute(ValueEvent key, ValueEvent value) {
        AttributeLoader.applyAttribute(this, key, value);
    }

    public void setAttributeByName(String key, String value) {
        AttributeLoader.applyAttributeByName(this, key, value);
    }

    public AttributeHolder[] getChildren() {
        return NO_CHILDREN;
    }

    public Vector getAttributes() {
        return ATTRIBUTES;
    }

    public void addListener(AttributeListener l) {
        listeners.addListener(l);
    }

    public void removeListener(AttributeListener l) {
        listeners.removeListener(l);
    }

    // ---- the arrow heads as an undoable state (a copy taken before a change) ----

    /** true if value is an arrow style with the same heads */
    public boolean holds(Object value) {
        if (!(value instanceof ArrowStyle))
            return false;
        ArrowStyle o = (ArrowStyle) value;
        return o.mode == mode && o.type == type && o.fraction == fraction && o.size == size;
    }

    /** gives the arrow style value these heads */
    public void setValue(Object value) {
        ((ArrowStyle) value).set(mode, type, fraction, size);
    }

    /** takes the heads of the arrow style value */
    public void assign(Object value) {
        ArrowStyle o = (ArrowStyle) value;
        set(o.mode, o.type, o.fraction, o.size);
    }

    public UndoableState copy() {
        return new ArrowStyle(this);
    }
}
