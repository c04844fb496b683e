package de.telnetec.ports;

import de.telnetec.geometry.ComplexPoint;

/**
 * The view of a conic (circle, conic through five points ...) in a hyperbolic or spherical port:
 * it records the conic's matrix, and the port's renderer traces the curve x^T M x = 0 through the
 * port's own mapping (PortDelegate.drawConic), so it lies where the view puts its points.
 */
public class ConicPort extends BasePort {
    public ConicPort(ComplexPoint element, ViewPort port) {
        super(element, port);
    }

    @Override
    public void apply() {
        normalGraphic.reset();
        if (!isPlayable()) {
            return;
        }
        normalGraphic.setPenColor(getColor());
        normalGraphic.setLineWidth(element.getPenWidth(element.appearance));
        normalGraphic.drawLine(((ComplexPoint) element).coords, null);
    }
}
