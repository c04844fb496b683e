package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/**
 * Docks a dockable dropped in the top strip of the port (less than 20
 * pixels from the top) to the top edge (edge 1), on a 10 pixel grid.
 */
public class DockTop extends DockingStrategy {
    /** height of the strip in pixels */
    static final int STRIP = 20;

    private static DockTop instance;

    private DockTop() {
    }

    public static DockTop getInstance() {
        if (instance == null) {
            instance = new DockTop();
        }
        return instance;
    }

    public boolean place(AbstractDockablePG dock, LayoutContext c, int x, int y, Vec home, ViewPort port) {
        if (y >= STRIP) {
            return false;
        }
        dock.setDockMode(2);
        dock.setDockEdge(1);
        dock.offset.set(x / 10 * 10, 0.0, 1.0);
        return true;
    }

    public void apply(LayoutContext c) {
        AbstractDockablePG ab = c.getDockable();
        c.transform.translate(ab.offset.xRe, ab.offset.yRe);
    }
}
