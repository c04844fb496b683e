package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;

/**
 * A non-Euclidean Cayley-Klein geometry with a proper absolute conic x^2 + y^2 + s z^2 = 0 and
 * curvature s (s = -1 hyperbolic, in the unit disk; s = +1 elliptic). With the bilinear form
 * <p, q> = px qx + py qy + s pz qz and t = <p, q> / sqrt(<p, p> <q, q>), the distance is
 * arcosh |t| (hyperbolic) or arccos |t| (elliptic).
 */
public abstract class CircleBasis extends ConicBase {

    /** The sign of z^2 in the absolute conic. */
    protected final double sign;

    private final ConicCurve conic;

    protected CircleBasis(double sign) {
        this.sign = sign;
        this.conic = diagonal(1.0, 1.0, sign);
    }

    @Override
    public ConicCurve getConic() {
        return conic;
    }

    /** diag(1, 1, s) is its own inverse, so the dual absolute has the same matrix. */
    @Override
    public ConicCurve getDualConic() {
        return conic;
    }

    double[] form(double[][] p, double[][] q) {
        double[] z = mul(p[2], q[2]);
        return add(add(mul(p[0], q[0]), mul(p[1], q[1])), c(sign * z[0], sign * z[1]));
    }

    @Override
    protected void pole(Vec line, Vec out) {
        out.set(line.xRe, line.xIm, line.yRe, line.yIm, sign * line.zRe, sign * line.zIm);
    }

    /** The cosine (elliptic) or hyperbolic cosine of the distance, with its sign made positive. */
    double[] cosine(Vec a, Vec b) {
        double[][] p = coords(a), q = coords(b);
        double[] t = div(form(p, q), sqrt(mul(form(p, p), form(q, q))));
        return t[0] < 0.0 ? c(-t[0], -t[1]) : t;
    }

    /** Distance for a given cosine; the value of the inverse cosine function of this geometry. */
    abstract double[] arc(double[] t);

    /** The cosine function of this geometry at a complex argument. */
    abstract double[] cos(double[] x);

    @Override
    public boolean distance(Vec a, Vec b, Complex out) {
        double[] t = cosine(a, b);
        if (Double.isNaN(t[0]) || Double.isInfinite(t[0])) {
            out.set(Double.NaN, 0.0);
            return false;
        }
        double[] d = arc(t);
        if (d[0] < 0.0) {
            d = c(-d[0], -d[1]);
        }
        out.set(d[0], d[1]);
        return true;
    }

    /**
     * Scales both points to unit norm (|<p, p>| = 1) on the same side, then adds them: the sum is
     * the point halfway between them.
     */
    @Override
    public void midpoint(Vec a, Vec b, Vec out) {
        double[][] p = coords(a), q = coords(b);
        double[] np = sqrt(c(sign * form(p, p)[0], sign * form(p, p)[1]));
        double[] nq = sqrt(c(sign * form(q, q)[0], sign * form(q, q)[1]));
        double[] pq = div(form(p, q), mul(np, nq));
        // hyperbolic: the same sheet has <p, q> < 0; elliptic: the nearer midpoint has <p, q> > 0
        double flip = (pq[0] * sign > 0.0) ? 1.0 : -1.0;
        double[][] m = new double[3][];
        for (int n = 0; n < 3; n++) {
            double[] s = div(q[n], nq);
            m[n] = add(div(p[n], np), c(flip * s[0], flip * s[1]));
        }
        store(m, out);
    }

    /** The circle {x : <x, c>^2 = cos(r)^2 <x, x> <c, c>}, cos the cosine of this geometry. */
    @Override
    public void makeCircle(Vec center, Complex radiusSquared, ConicCurve out) {
        double[][] p = coords(center);
        double[] cr = cos(sqrt(c(radiusSquared.re, radiusSquared.im)));
        double[] k = mul(mul(cr, cr), form(p, p));
        double[][] bc = new double[][] { p[0], p[1], c(sign * p[2][0], sign * p[2][1]) };
        double[] diag = new double[] { 1.0, 1.0, sign };
        double[][][] e = new double[3][3][];
        for (int r = 0; r < 3; r++) {
            for (int s = 0; s < 3; s++) {
                e[r][s] = mul(bc[r], bc[s]);
                if (r == s) {
                    e[r][s] = sub(e[r][s], c(diag[r] * k[0], diag[r] * k[1]));
                }
            }
        }
        store(e, out);
    }

    /**
     * A circle C = a (Bc)(Bc)^T - b B has C - mu B of rank one for its double root mu, whose
     * columns are multiples of Bc. mu is a root of the derivative of det(BC - mu I).
     */
    @Override
    public void computeCenter(ConicCurve circle, Vec out) {
        double[][][] m = entries(circle);
        double[] diag = new double[] { 1.0, 1.0, sign };
        double[][][] a = new double[3][3][];
        for (int r = 0; r < 3; r++) {
            for (int s = 0; s < 3; s++) {
                a[r][s] = c(diag[r] * m[r][s][0], diag[r] * m[r][s][1]);
            }
        }
        double[] tr = add(add(a[0][0], a[1][1]), a[2][2]);
        double[] m2 = add(add(minor(a, 0, 1), minor(a, 0, 2)), minor(a, 1, 2));
        double[] root = sqrt(sub(mul(tr, tr), c(3.0 * m2[0], 3.0 * m2[1])));
        double[] mu1 = div(add(tr, root), c(3.0, 0.0));
        double[] mu2 = div(sub(tr, root), c(3.0, 0.0));
        double[] mu = abs(det(shift(a, mu1))) <= abs(det(shift(a, mu2))) ? mu1 : mu2;
        double[][][] n = shift(a, mu);
        int best = 0;
        double bestNorm = -1.0;
        for (int s = 0; s < 3; s++) {
            double norm = abs(n[0][s]) + abs(n[1][s]) + abs(n[2][s]);
            if (norm > bestNorm) {
                bestNorm = norm;
                best = s;
            }
        }
        // n = B (C - mu B) has columns proportional to B B c = c
        store(new double[][] { n[0][best], n[1][best], n[2][best] }, out);
    }

    private static double[] minor(double[][][] a, int r, int s) {
        return sub(mul(a[r][r], a[s][s]), mul(a[r][s], a[s][r]));
    }

    private static double[][][] shift(double[][][] a, double[] mu) {
        double[][][] n = new double[3][3][];
        for (int r = 0; r < 3; r++) {
            for (int s = 0; s < 3; s++) {
                n[r][s] = r == s ? sub(a[r][s], mu) : a[r][s];
            }
        }
        return n;
    }

    private static double[] det(double[][][] a) {
        double[] d0 = mul(a[0][0], sub(mul(a[1][1], a[2][2]), mul(a[1][2], a[2][1])));
        double[] d1 = mul(a[0][1], sub(mul(a[1][0], a[2][2]), mul(a[1][2], a[2][0])));
        double[] d2 = mul(a[0][2], sub(mul(a[1][0], a[2][1]), mul(a[1][1], a[2][0])));
        return add(sub(d0, d1), d2);
    }
}
