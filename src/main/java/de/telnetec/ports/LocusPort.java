package de.telnetec.ports;

import de.telnetec.geometry.LocusCurve;
import de.telnetec.math.Vec;

/**
 * The view of a locus: the curve through the points its tracer passes,
 * recorded as a polyline and drawn in the geometry of the port.
 */
public class LocusPort extends BasePort {
    /** the most points sampled along a locus */
    static final int MAX_SAMPLES = 400;
    /** the tracer step between two samples */
    static final double STEP = 0.05;

    private final Vec[] samples = new Vec[MAX_SAMPLES];
    /** how many of samples the last picture drew (0 when it drew none) */
    private int drawn;

    public LocusPort(LocusCurve element, ViewPort port) {
        super(element, port);
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new Vec(0.0, 0.0, 1.0);
        }
    }

    public void apply() {
        normalGraphic.swapBuffers();
        drawn = 0;
        // shown as the other views are (AbstractElementPort)
        if (!isPlayable() && !drawing.showAllOption.isEnabled()) {
            return;
        }
        int n = ((LocusCurve) element).samplePoints(samples.length, STEP, samples);
        if (n < 2) {
            return;
        }
        drawn = n;
        normalGraphic.setPenColor(getColor());
        normalGraphic.setLineWidth(element.getAppearance().getLineWidth());
        normalGraphic.addPolyline(samples, n);
    }

    /** A click hits the locus within PICK_RADIUS pixels of a piece of its last picture. */
    @Override
    public boolean hits(int x, int y) {
        if (!isActive()) {
            return false;
        }
        double r = AbstractElementPort.PICK_RADIUS;
        de.telnetec.math.Vector2 a = new de.telnetec.math.Vector2(), b = new de.telnetec.math.Vector2();
        boolean previous = false;
        for (int i = 0; i < drawn; i++) {
            boolean shown = drawing.hitTest(samples[i], b);
            if (shown && java.awt.geom.Line2D.ptSegDistSq(previous ? a.x : b.x, previous ? a.y : b.y, b.x, b.y, x, y) <= r * r) {
                return true;
            }
            a.set(b);
            previous = shown;
        }
        return false;
    }
}
