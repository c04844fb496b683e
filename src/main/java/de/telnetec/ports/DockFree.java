package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/**
 * The last resort: the dockable stays where it was dropped, fixed to that
 * point of the plane (dock mode 0).
 */
public class DockFree extends DockingStrategy {
    private static DockFree instance;

    private DockFree() {
    }

    public static DockFree getInstance() {
        if (instance == null) {
            instance = new DockFree();
        }
        return instance;
    }

    public boolean place(AbstractDockablePG dock, LayoutContext c, int x, int y, Vec home, ViewPort port) {
        dock.setDockMode(0);
        dock.setDockEdge(0);
        dock.position.set(home);
        return true;
    }
}
