package de.telnetec.geometry;

/**
 * Elliptic geometry: points are lines through the origin of space, the absolute is
 * x^2 + y^2 + z^2 = 0, and the distance of p and q is arccos |<p, q>| / sqrt(<p, p> <q, q>)
 * (at most pi / 2).
 */
public class Elliptic extends CircleBasis {

    public Elliptic() {
        super(1.0);
    }

    @Override
    public String getName() {
        return "Elliptic";
    }

    /** arccos t = -i log(t + i sqrt(1 - t^2)). */
    @Override
    double[] arc(double[] t) {
        double[] s = sqrt(sub(c(1.0, 0.0), mul(t, t)));
        double[] l = log(add(t, c(-s[1], s[0])));
        return c(l[1], -l[0]);
    }

    /** cos(a + ib) = cos a cosh b - i sin a sinh b. */
    @Override
    double[] cos(double[] x) {
        return c(Math.cos(x[0]) * Math.cosh(x[1]), -Math.sin(x[0]) * Math.sinh(x[1]));
    }
}
