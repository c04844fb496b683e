package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * The view of a point, line or segment in a hyperbolic port; the drawing goes
 * through the port's mapping.
 */
public class HyperbolicElementPort extends AbstractElementPort {
    public HyperbolicElementPort(PGElement element, ViewPort port) {
        super(element, port);
    }
}
