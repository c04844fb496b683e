package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

/**
 * Puts a new text label next to an element: distance pixels to the right of
 * and above the element as the first port of its construction shows it.
 */
public final class LabelPlacer {
    private LabelPlacer() {
    }

    /** sets position (world coordinates) to the place of a label of element */
    public static void place(Vec position, PGElement element, int distance) {
        Vec at = element.getCoordinates();
        if (at == null) {
            return;
        }
        position.set(at);
        Dispatcher d = element.canvas;
        if (d == null || d.ports == null || d.ports.size() == 0) {
            return;
        }
        ViewPort port = d.ports.portAt(0);
        Vector2 screen = new Vector2();
        if (port.hitTest(at, screen)) {
            port.unmapCoordinates(screen.x + distance, screen.y - distance, position);
        }
    }

    /**
     * docks a label to element (dock mode 1): it stands distance pixels off the element and
     * follows it (see PointElement.positionFor)
     */
    public static void place(AbstractDockablePG dock, PGElement element, int distance) {
        dock.anchor = element;
        dock.setDockMode(1);
        dock.offset.set(distance, distance, 1.0);
        place(dock.position, element, distance);
    }
}
