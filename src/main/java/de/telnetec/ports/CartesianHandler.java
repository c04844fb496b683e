package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Makes the views for a Euclidean port.
 */
public class CartesianHandler extends PortHandler {
    public CartesianHandler(EuclideanPort port) {
        super(port);
    }

    protected BasePort createElementPort(PGElement element) {
        return new EuclideanElementPort(element, port);
    }
}
