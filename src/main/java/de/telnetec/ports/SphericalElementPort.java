package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Projector;

/**
 * The view of a point, line or segment on the sphere of a spherical port;
 * the drawing goes through the port's mapping.
 */
public class SphericalElementPort extends AbstractElementPort {
    public SphericalElementPort(PGElement element, SphericalPort port) {
        super(element, port);
        // the port maps world positions itself: the position is drawn where it is (no offset)
        projector = new Projector(element);
    }
}
