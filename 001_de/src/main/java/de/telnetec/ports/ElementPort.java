package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Adds no behaviour of its own; everything comes from BasePort.
 */
public abstract class ElementPort extends BasePort{
    public ElementPort(PGElement element, ViewPort _port) {
        super(element, _port);
    }

    /**
     * Adds the inspect item for all elements under the screen point at (where a pick was made)
     * to menu.
     */
    public static void populateMenu(Dispatcher dispatcher, javax.swing.JComponent menu,
            de.telnetec.math.Vector2 at, ViewPort port) {
        ElementLayer hits = new ElementLayer();
        port.renderList(hits, (int) at.x, (int) at.y);
        java.util.Vector elements = new java.util.Vector(hits.count());
        for (int i = 0; i < hits.count(); i++) {
            elements.add(hits.get(i).element);
        }
        addInspectItem(dispatcher, menu, elements, port);
    }
}
