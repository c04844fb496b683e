package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * The view of a point, line or segment in a euclidean port; the drawing goes
 * through the port's mapping.
 */
public class EuclideanElementPort extends AbstractElementPort {
    public EuclideanElementPort(PGElement element, ViewPort port) {
        super(element, port);
    }
}
