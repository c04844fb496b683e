package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * The view of a point, line or segment on the sphere of a spherical port;
 * the drawing goes through the port's mapping.
 */
public class SphericalElementPort extends AbstractElementPort {
    public SphericalElementPort(PGElement element, SphericalPort port) {
        super(element, port);
    }
}
