package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Adds no behaviour of its own; everything comes from BasePort.
 */
public abstract class ElementPort extends BasePort{
    public ElementPort(PGElement element, ViewPort _port) {
        super(element, _port);
    }
}
