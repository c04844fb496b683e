package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Adds no behaviour of its own; everything comes from ElementView.
 */
public class ElementPort extends ElementView{
    public ElementPort(PGElement element, DrawContext _port) {
        super(element, _port);
    }
}
