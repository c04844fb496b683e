package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * Makes the views for the non-Euclidean ports: points and lines in the disk
 * of a hyperbolic port, on the sphere of a spherical port.
 */
public class DefaultPortHandler extends PortHandler {
    public DefaultPortHandler(ViewPort port) {
        super(port);
    }

    protected BasePort createElementPort(PGElement element) {
        if (port instanceof SphericalPort) {
            return new SphericalElementPort(element, (SphericalPort) port);
        }
        return new HyperbolicElementPort(element, port);
    }

    /** conics are traced through the port's mapping (CirclePort draws in Euclidean coordinates) */
    public BasePort create(de.telnetec.geometry.ComplexPoint element) {
        return new ConicPort(element, port);
    }
}
