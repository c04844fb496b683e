/*
 * Decides from a screen position which edge of a port a dockable element docks to, and later turns
 * the stored edge and offset into a transform. place tests the left strip first, then the right
 * strip, then the top and bottom bands, and stores the edge and offset in the element. apply reads
 * them back through the LayoutContext.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

public class DockEdgeLayout extends DockingStrategy {

    private DockEdgeLayout() {
    }

    private static DockEdgeLayout instance;

    public static DockEdgeLayout getInstance() {
        // Created on the first call and shared by every later caller.
        if (instance == null)
            instance = new DockEdgeLayout();
        return instance;
    }

    @Override
    public boolean place(AbstractDockablePG dock, LayoutContext c, int x, int y, Vec p, ViewPort port) {
        int height = port.getHeight();
        int width = port.getWidth();
        if (x < 30) {
            dock.offset.setX(10.0);
            if (y < height / 2){
                dock.setDockEdge(2);
                // Rows snap to 20 pixels by integer division: y = 55 gives 20 * (75 / 20) = 60.
                dock.offset.setY(20 * ( (y + 20) / 20));
            } else {
                dock.setDockEdge(4);
                // The offset is measured up from the bottom, rounded down to 20: height 410 and y
                // = 300 give -(400 - 320) = -80.
                dock.offset.setY(-(20 * (height / 20) - 20 * ((y + 20) / 20)));
            }
            return true;
        }
        if (x + 90 > width) {
            // Panel width plus 10 is subtracted so the element's panel ends inside the right edge.
            dock.offset.setX(-c.getPanelWidth() - 10);
            if (y < height / 2){
                dock.setDockEdge(3);
                dock.offset.setY(20 * ((y + 20) / 20));
            } else {
                dock.setDockEdge(5);
                dock.offset.setY(-(20 * (height / 20) - 20 * ((y + 20) / 20)));
            }
            return true;
        }
        if (y <= 40) {
            dock.offset.setY(20 * ((y + 20) / 20));
            dock.setDockEdge(2);
            dock.offset.setX(x);
            return true;
        }
        if (y + 50 >= height) {
            dock.offset.setY(-(20 * (height / 20) - 20 * ((y + 20) / 20)));
            dock.setDockEdge(4);
            dock.offset.setX(x);
            return true;
        }
        // A point near no edge leaves the element unchanged.
        return false;
    }

    @Override
    public void apply(LayoutContext c) {
        AbstractDockablePG ab = c.getDockable();
        switch (ab.getDockEdge()) {
            case 2://top
                c.transform.translate(0.0, 0.0);
                c.transform.transformVector(ab.offset);
                break;
            case 3://right
                c.transform.translate(c.canvas.getWidth(), 0.0);
                c.transform.transformVector(ab.offset);
                break;
            case 4://bottom-left
                // Uses the same height rounding as place, so bottom offsets land back on the row
                // they were computed from.
                c.transform.translate(0.0, c.canvas.getHeight() / 20 * 20);
                c.transform.transformVector(ab.offset);
                break;
            case 5://bottom-right
                c.transform.translate(c.canvas.getWidth() , c.canvas.getHeight() / 20 * 20);
                c.transform.transformVector(ab.offset);
                break;
            default:
                break;
        }
    }
}
