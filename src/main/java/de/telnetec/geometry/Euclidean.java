/*
 * Euclidean geometry measured in the affine chart z = 1. Each method reads a point's or a circle's
 * homogeneous complex entries through coords or entries, computes them as complex pairs, and
 * writes the result back with store or out.set. Circles are 3x3 matrices: makeCircle builds one,
 * and computeCenter and computeRadius read it back.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;

/**
 * Euclidean geometry: lengths and midpoints in the affine chart z = 1, angles by the circular
 * points.
 */
public class Euclidean extends ConicBase {

    private final Vec origin = new Vec(0.0, 0.0, 1.0);
    /**
     * The absolute as a degenerate pair: the point conic diag(0, 0, 1) and the dual conic diag(1,
     * 1, 0).
     */
    private final ConicCurve conic = diagonal(0.0, 0.0, 1.0);
    private final ConicCurve dualConic = diagonal(1.0, 1.0, 0.0);

    @Override
    public boolean isEuclidean() {
        return true;
    }

    @Override
    public String getName() {
        return "Euclidean";
    }

    public boolean usesMetric() {
        return true;
    }

    @Override
    public boolean usesFixedPoints() {
        return true;
    }

    public Vec getOrigin() {
        return origin;
    }

    public Vec getDirection1() {
        return circularPointI();
    }

    public Vec getDirection2() {
        return circularPointJ();
    }

    public Vec getCircularPointI() {
        return circularPointI();
    }

    public Vec getCircularPointJ() {
        return circularPointJ();
    }

    @Override
    public ConicCurve getConic() {
        return conic;
    }

    @Override
    public ConicCurve getDualConic() {
        return dualConic;
    }

    @Override
    protected void pole(Vec line, Vec out) {
        // The dual conic applied to the line (a, b, c) gives (a, b, 0), the point at infinity
        // normal to the line.
        out.set(line.xRe, line.xIm, line.yRe, line.yIm, 0.0, 0.0);
    }

    @Override
    public boolean distance(Vec a, Vec b, Complex out) {
        double[][] p = coords(a), q = coords(b);
        // A point at infinity (z near zero) has no affine coordinates, so the distance is reported
        // as infinite and false is returned.
        if (abs(p[2]) < 1e-12 || abs(q[2]) < 1e-12) {
            out.set(Double.POSITIVE_INFINITY, 0.0);
            return false;
        }
        double[] dx = sub(div(p[0], p[2]), div(q[0], q[2]));
        double[] dy = sub(div(p[1], p[2]), div(q[1], q[2]));
        // The complex square root keeps complex points working; (0, 0, 1) to (3, 4, 1) gives dx =
        // -3, dy = -4, d = 5.
        double[] d = sqrt(add(mul(dx, dx), mul(dy, dy)));
        out.set(d[0], d[1]);
        return true;
    }

    @Override
    public void midpoint(Vec a, Vec b, Vec out) {
        double[][] p = coords(a), q = coords(b);
        double[][] m = new double[3][];
        for (int n = 0; n < 3; n++) {
            // p*qz + q*pz is twice the affine average scaled by pz*qz; (2, 0, 1) and (0, 0, 2)
            // give (4, 0, 4), that is (1, 0).
            m[n] = add(mul(p[n], q[2]), mul(q[n], p[2]));
        }
        store(m, out);
    }

    public final void middleOf(Vec a, Vec b, Vec out) {
        midpoint(a, b, out);
    }

    @Override
    public void makeCircle(Vec center, Complex radiusSquared, ConicCurve out) {
        double[][] p = coords(center);
        double[] cx = div(p[0], p[2]);
        double[] cy = div(p[1], p[2]);
        // f = cx^2 + cy^2 - r^2; center (1, 2) with r^2 = 4 gives f = 1.
        double[] f = sub(add(mul(cx, cx), mul(cy, cy)), c(radiusSquared.re, radiusSquared.im));
        double[] zero = c(0.0, 0.0), one = c(1.0, 0.0);
        double[] mx = c(-cx[0], -cx[1]), my = c(-cy[0], -cy[1]);
        store(new double[][][] { { one, zero, mx }, { zero, one, my }, { mx, my, f } }, out);
    }

    /** The center of a circle: the pole of the line at infinity. */
    @Override
    public void computeCenter(ConicCurve circle, Vec out) {
        double[][][] m = entries(circle);
        // The cross product of the first two rows, proportional to the matrix inverse applied to
        // (0, 0, 1).
        double[][] w = new double[][] {
            sub(mul(m[0][1], m[1][2]), mul(m[0][2], m[1][1])),
            sub(mul(m[0][2], m[1][0]), mul(m[0][0], m[1][2])),
            sub(mul(m[0][0], m[1][1]), mul(m[0][1], m[1][0])) };
        store(w, out);
    }

    /** The radius from the matrix: r^2 = (m02^2 + m12^2) / m00^2 - m22 / m00. */
    @Override
    public void computeRadius(ConicCurve circle, Complex out) {
        double[][][] m = entries(circle);
        double[] a = m[0][0];
        // Center (1, 2), r^2 = 4: m00 = 1, m02 = -1, m12 = -2, m22 = 1, so r^2 = 5 - 1 = 4.
        double[] r2 = sub(div(add(mul(m[0][2], m[0][2]), mul(m[1][2], m[1][2])), mul(a, a)), div(m[2][2], a));
        double[] r = sqrt(r2);
        out.set(r[0], r[1]);
    }
}
