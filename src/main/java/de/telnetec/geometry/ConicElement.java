package de.telnetec.geometry;

import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * A projective transformation: points map by the point matrix (matrixA), lines by the line matrix
 * (matrixB, the transposed adjoint of the point matrix up to scale). The defining algorithm fills
 * both.
 */
public class ConicElement extends TransformBase {

    private final ConicCurve inverse = new ConicCurve();

    private final Vec result = new Vec();

    public ConicElement(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /** The inverse map (the adjoint of the point matrix, which is the inverse up to scale). */
    public final ConicCurve getInverseMatrix() {
        return inverse.adjoint(matrixA).transpose();
    }

    public final ConicCurve getInverse() {
        return getInverseMatrix();
    }

    /** Returns a shared buffer: copy the result before the next call. */
    @Override
    public Vec transform(Vec point) {
        return result.multiply(matrixA, point);
    }

    public Vec inverseTransform(Vec point) {
        return result.multiply(getInverseMatrix(), point);
    }

    /** An affine map keeps the line at infinity: the last column is (0, 0, m22) (matrixA maps rows). */
    private boolean keepsInfinity() {
        return Math.abs(matrixA.e) + Math.abs(matrixA.f) + Math.abs(matrixA.k) + Math.abs(matrixA.l) < 1e-12
                * (Math.abs(matrixA.q) + Math.abs(matrixA.r));
    }

    /** A similarity keeps circles: its linear part is a multiple of a rotation or a reflection. */
    public final boolean keepsCircles() {
        if (similarity) {
            return true;
        }
        if (!keepsInfinity()) {
            return false;
        }
        double a = matrixA.a, b = matrixA.c, c = matrixA.g, d = matrixA.i;
        double eps = 1e-9 * (Math.abs(a) + Math.abs(b) + Math.abs(c) + Math.abs(d));
        return Math.abs(a * b + c * d) <= eps && Math.abs(a * a + c * c - b * b - d * d) <= eps;
    }

    /** An affine map keeps the line at infinity, and so the kind of every conic. */
    public final boolean keepsParabolas() {
        return affine || keepsInfinity();
    }

    public final boolean keepsHyperbolas() {
        return keepsParabolas();
    }

    @Override
    public boolean reversesOrientation() {
        // for an affine map the orientation is the sign of det(M) / m22
        ConicCurve m = matrixA;
        double det = m.a * (m.i * m.q - m.k * m.o) - m.c * (m.g * m.q - m.k * m.m) + m.e * (m.g * m.o - m.i * m.m);
        return det * m.q < 0.0;
    }
}
