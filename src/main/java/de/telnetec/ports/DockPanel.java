package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * The column of port buttons of one construction at the left edge of its
 * ports: each dockable gets a row of ROW pixels below the ones before it. A
 * dockable dropped into the column joins it.
 */
public class DockPanel extends DockingStrategy {
    /** height of a row in pixels */
    static final int ROW = 20;
    /** width of the column in pixels */
    static final int WIDTH = 100;

    private final Dispatcher dispatcher;
    private final Vector dockables = new Vector();

    private DockPanel(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** the panel of the construction of dispatcher */
    public static DockPanel create(Dispatcher dispatcher) {
        return new DockPanel(dispatcher);
    }

    public void addDockable(AbstractDockablePG dock) {
        if (!dockables.contains(dock)) {
            dockables.addElement(dock);
        }
        int row = dockables.indexOf(dock);
        dock.setDockMode(2);
        dock.setDockEdge(2);
        dock.offset.set(10.0, ROW * (row + 1), 1.0);
    }

    public boolean place(AbstractDockablePG dock, LayoutContext c, int x, int y, Vec home, ViewPort port) {
        if (x >= WIDTH || y >= ROW * (dockables.size() + 2)) {
            if (dockables.removeElement(dock)) {
                for (int i = 0; i < dockables.size(); i++) {
                    AbstractDockablePG d = (AbstractDockablePG) dockables.elementAt(i);
                    d.offset.set(10.0, ROW * (i + 1), 1.0);
                }
            }
            return false;
        }
        addDockable(dock);
        return true;
    }

    public void apply(LayoutContext c) {
        AbstractDockablePG ab = c.getDockable();
        c.transform.translate(ab.offset.xRe, ab.offset.yRe);
    }
}
