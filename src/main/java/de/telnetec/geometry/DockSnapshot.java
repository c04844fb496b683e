/*
 * Holds a copy of the dock fields of an AbstractDockablePG for undo. The constructor and assign
 * read them from an element, setValue writes them back, holds compares them field by field, and
 * copy clones the snapshot without needing an element. ElementCollector's snapshot, restore and
 * holds reach these methods for UndoableState values.
 */
package de.telnetec.geometry;

import app.ui.UndoableState;

import de.telnetec.math.Vec;

/**
 * The dock state of a dockable element (position, offset, edge, mode, strategy, dock), taken so
 * that a redock can be undone. setValue writes it back into an element; assign takes it again.
 */
public class DockSnapshot implements UndoableState {

    private final Vec position = new Vec();

    private final Vec offset = new Vec();

    private int edge;

    private int mode;

    private Object strategy;

    private PGElement dock;

    public DockSnapshot(AbstractDockablePG element) {
        assign(element);
    }

    @Override
    public void assign(Object value) {
        AbstractDockablePG e = (AbstractDockablePG) value;
        // The positions are copied into this snapshot's own Vec objects, so later moves of the
        // element leave it unchanged; strategy and dock are kept by reference.
        position.set(e.position);
        offset.set(e.offset);
        edge = e.getDockEdge();
        mode = e.getDockMode();
        strategy = e.getDockingStrategy();
        dock = e.dock;
    }

    @Override
    public void setValue(Object value) {
        AbstractDockablePG e = (AbstractDockablePG) value;
        e.position.set(position);
        e.offset.set(offset);
        e.setDockEdge(edge);
        e.setDockMode(mode);
        e.setDockingStrategy(strategy);
        e.dock = dock;
    }

    @Override
    public boolean holds(Object value) {
        AbstractDockablePG e = (AbstractDockablePG) value;
        // Vectors are compared by exact coordinates, and the strategy and dock by identity.
        return ElementCollector.holds(e.position, position) && ElementCollector.holds(e.offset, offset)
                && e.getDockEdge() == edge && e.getDockMode() == mode && e.getDockingStrategy() == strategy
                && e.dock == dock;
    }

    @Override
    public UndoableState copy() {
        DockSnapshot s = new DockSnapshot();
        s.position.set(position);
        s.offset.set(offset);
        s.edge = edge;
        s.mode = mode;
        s.strategy = strategy;
        s.dock = dock;
        return s;
    }

    private DockSnapshot() {
    }
}
