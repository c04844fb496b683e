package de.telnetec.geometry;

/**
 * Hyperbolic geometry in the Cayley-Klein model: the unit disk x^2 + y^2 < z^2, lines are
 * chords, and the distance of p and q is arcosh |<p, q>| / sqrt(<p, p> <q, q>) with
 * <p, q> = px qx + py qy - pz qz.
 */
public class Hyperbolic extends CircleBasis {

    public Hyperbolic() {
        super(-1.0);
        this.mode = UNIT_DISK;
    }

    @Override
    public String getName() {
        return "Hyperbolic";
    }

    /** arcosh t = log(t + sqrt(t^2 - 1)). */
    @Override
    double[] arc(double[] t) {
        return log(add(t, sqrt(sub(mul(t, t), c(1.0, 0.0)))));
    }

    /** cosh(a + ib) = cosh a cos b + i sinh a sin b. */
    @Override
    double[] cos(double[] x) {
        return c(Math.cosh(x[0]) * Math.cos(x[1]), Math.sinh(x[0]) * Math.sin(x[1]));
    }
}
