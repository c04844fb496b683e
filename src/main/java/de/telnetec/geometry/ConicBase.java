package de.telnetec.geometry;

import de.telnetec.math.Vec;

/**
 * A geometry given by an absolute conic. The circular points I = (1, i, 0) and J = (1, -i, 0)
 * are where the absolute of each geometry here meets the line at infinity z = 0.
 */
public abstract class ConicBase extends ConstructionContext {

    private final Vec pointI = new Vec(0.0, 0.0, 0.0);
    private final Vec pointJ = new Vec(0.0, 0.0, 0.0);
    private final Vec infinity = new Vec(0.0, 0.0, 1.0);

    protected ConicBase() {
        pointI.set(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
        pointJ.set(1.0, 0.0, 0.0, -1.0, 0.0, 0.0);
    }

    public Vec circularPointI() {
        return pointI;
    }

    public Vec circularPointJ() {
        return pointJ;
    }

    public Vec firstAbsolutePoint() {
        return pointI;
    }

    public Vec secondAbsolutePoint() {
        return pointJ;
    }

    public Vec firstFixedPoint() {
        return pointI;
    }

    public Vec secondFixedPoint() {
        return pointJ;
    }

    /** The line joining the fixed points: the line at infinity. */
    public Vec fixedLine() {
        return infinity;
    }

    @Override
    public Vec lineAtInfinity() {
        return infinity;
    }

    /** True when the absolute is the degenerate pair of fixed points (Euclidean geometry). */
    public boolean usesFixedPoints() {
        return false;
    }
}
