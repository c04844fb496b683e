package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;

/**
 * How a dockable (a button, a text panel) is placed in a port when it is
 * dropped at a screen position. A port tries its strategies in turn; the
 * first whose tryDock accepts the position keeps the dockable.
 */
public abstract class DockingStrategy {
    /**
     * Places dock dropped at pixel (x, y) (home is that point in world
     * coordinates) if this strategy takes it; false leaves it to the next.
     */
    public boolean tryDock(AbstractDockablePG dock, ElementPort handle, int x, int y, Vec home, Construction cons,
        ViewPort port) {
        return place(dock, new LayoutContext(dock, handle, port), x, y, home, port);
    }

    /** the placement rule of the strategy; see tryDock */
    public boolean place(AbstractDockablePG dock, LayoutContext c, int x, int y, Vec home, ViewPort port) {
        return false;
    }

    /** moves the transform of c to where the dockable of c sits */
    public void apply(LayoutContext c) {
    }

    /** what the strategy paints over the port (guides), or null */
    public Drawable getLayer() {
        return null;
    }
}
