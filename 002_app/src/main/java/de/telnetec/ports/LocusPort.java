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

    public LocusPort(LocusCurve element, ViewPort port) {
        super(element, port);
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new Vec(0.0, 0.0, 1.0);
        }
    }

    public void apply() {
        normalGraphic.swapBuffers();
        // shown as the other views are (AbstractElementPort)
        if (!isPlayable() && !drawing.showAllOption.isEnabled()) {
            return;
        }
        int n = ((LocusCurve) element).samplePoints(samples.length, STEP, samples);
        if (n < 2) {
            return;
        }
        normalGraphic.setPenColor(getColor());
        normalGraphic.setLineWidth(element.getAppearance().getLineWidth());
        normalGraphic.addPolyline(samples, n);
    }
}
