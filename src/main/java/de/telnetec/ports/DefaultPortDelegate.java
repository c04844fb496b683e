package de.telnetec.ports;

/**
 * The renderer of the ports without a geometry of their own (hyperbolic and
 * spherical views): everything goes through the port's mapping, lines are
 * drawn as the base class draws them in that kind of view.
 */
public class DefaultPortDelegate extends PortDelegate {
    public DefaultPortDelegate(ViewPort port) {
        super(port);
    }
}
