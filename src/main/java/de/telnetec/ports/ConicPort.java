package de.telnetec.ports;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;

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
        normalGraphic.drawLine(matrix(), null);
    }

    /** the conic's matrix; a polar view shows the dual conic, the adjugate, as CirclePort does */
    private ConicCurve matrix() {
        ConicCurve m = ((ComplexPoint) element).coords;
        return drawing.isPolar() ? new ConicCurve().setAdjugate(m).normalize() : m;
    }

    /**
     * A click hits the conic when the square of 2 * PICK_RADIUS pixels around it, mapped through
     * the port, has corners on both sides of the curve (x^T M x changes sign).
     */
    @Override
    public boolean hits(int x, int y) {
        if (!isActive()) {
            return false;
        }
        Vec corner = new Vec(0, 0, 1);
        int r = AbstractElementPort.PICK_RADIUS;
        int negative = 0;
        int positive = 0;
        for (int i = 0; i < 4; i++) {
            drawing.unmapCoordinates(x + ((i & 1) == 0 ? -r : r), y + ((i & 2) == 0 ? -r : r), corner);
            if (new Complex().evaluate(matrix(), corner).re < 0)
                negative++;
            else
                positive++;
        }
        return negative > 0 && positive > 0;
    }
}
