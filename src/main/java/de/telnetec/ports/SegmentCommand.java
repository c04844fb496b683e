package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.geom.Point2D;

/**
 * A command drawn between two points a and b of the construction (the segment ops).
 */
public abstract class SegmentCommand extends PortCommand {
    protected final Vec a = new Vec(0.0, 0.0, 1.0);
    protected final Vec b = new Vec(0.0, 0.0, 1.0);

    protected final void setEnds(Vec a, Vec b) {
        this.a.set(a);
        this.b.set(b);
    }

    /** puts the screen points of a and b in s0 and s1; false when one of them has none. */
    protected final boolean endsOnScreen(PortDelegate d, Point2D.Double s0, Point2D.Double s1) {
        return d.toScreen(a, s0) && d.toScreen(b, s1);
    }
}
