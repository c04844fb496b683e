package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;

/**
 * An element that a view shows as a panel or button, which can be docked to an edge of the view
 * or to another element (texts, buttons, IFS plots, transformations and their groups).
 */
public abstract class AbstractDockablePG extends StyledElement {

    /** Where the element is shown, in construction coordinates (or dock-local ones when docked). */
    public Vec position = new Vec(0.0, 0.0, 1.0);

    /** The offset from the dock, in pixels; x and y are the real parts. */
    public Vec offset = new Vec(0.0, 0.0, 1.0);

    /** The element this one is shown on (its button), if any. */
    public PGElement dock;

    /** The element the element would dock to while it is dragged. */
    public PGElement dockTarget;

    /** The edge of the view the element is docked to (2 top, 3 right, 4 bottom, 5 left), or 0. */
    private int dockEdge;

    private int dockMode;

    private Object dockingStrategy;

    public AbstractDockablePG(Dispatcher dispatcher) {
        super(dispatcher);
        this.dock = this;
    }

    public int getDockEdge() {
        return dockEdge;
    }

    public void setDockEdge(int edge) {
        this.dockEdge = edge;
    }

    public int getDockMode() {
        return dockMode;
    }

    public void setDockMode(int mode) {
        this.dockMode = mode;
    }

    /** The strategy that placed the element last (a dock panel, an edge, free placement). */
    public Object getDockingStrategy() {
        return dockingStrategy;
    }

    public void setDockingStrategy(Object strategy) {
        this.dockingStrategy = strategy;
    }

    /** Whether a view shows the element as a button: its step draws one (a text does not). */
    public boolean isDrawable() {
        return algorithm instanceof de.telnetec.algorithms.Drawable;
    }

    public boolean isHitTestable() {
        return true;
    }

    /** Whether the other element has the same shape as this one (the same map, for transforms). */
    public boolean matchesShape(PGElement other) {
        return isCompatibleWith(other);
    }
    /** Same as setDockMode (0: placed freely). */
    public void setMode(int mode) {
        setDockMode(mode);
    }

    /**
     * Writes the script lines that dock the element again when the script is read: the edge of
     * the view or the element it is docked to, and the offset from the dock.
     */
    public void writeDockingScript(PrintWriter out) {
        boolean docked = dock != null && dock != this;
        if (dockEdge != 0)
            out.println(this + ".setDockEdge(" + dockEdge + ");");
        if (docked)
            out.println(this + ".setDock(" + dock + ");");
        if (docked || dockEdge != 0)
            out.println(this + ".setDockOffset(" + offset.xRe + "," + offset.yRe + ");");
    }

    /** The script's form of setDockEdge. */
    public void setDockEdge(Complex edge) {
        setDockEdge((int) edge.re);
    }

    public void setDock(PGElement element) {
        this.dock = element;
    }

    public void setDockOffset(Complex x, Complex y) {
        offset.set(x.re, y.re, 1.0);
    }

    // ---- the names the text steps (Text, EditableText, Calculation) use ----

    /** The element the text is attached to and follows (dock mode 1), or null. */
    public PGElement anchor;

    /** position, under the names the text steps use: the same object. */
    public Vec anchorPosition = position, dockPosition = position;

    public int getAnchorMode() {
        return getDockMode();
    }

    public int getDockState() {
        return getDockMode();
    }
}
