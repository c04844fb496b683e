package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Base of the transformation elements (projective maps, Moebius maps, basis changes): the flags
 * that tell what a map keeps, and the orientation sign. apply maps a point.
 */
public abstract class TransformBase extends VectorElement {

    /** The matrices a Moebius map is made from (see TransformElement.initMatrices). */
    public ConicCurve u = new ConicCurve();

    public ConicCurve v = new ConicCurve();

    /**
     * The two matrices of the map: for a projective map the point matrix and the line matrix, for
     * a Moebius map the two matrices whose images are combined.
     */
    public ConicCurve matrixA = new ConicCurve().setIdentity();

    public ConicCurve matrixB = new ConicCurve().setIdentity();

    /** The factor of the combined result of a Moebius map. */
    public int w = 1;

    /** The algorithm that defines the map. */
    public Algorithm owner;

    public boolean similarity;

    public boolean affine;

    public boolean isometry;

    public boolean euclidean;

    public boolean hyperbolic;

    public boolean elliptic;

    public boolean transformed;

    public boolean complexForm;

    public boolean moebius;

    public boolean fixedPointsCase;

    public boolean hyperbolicCase;

    public boolean ellipticCase;

    private int sign = 1;

    public TransformBase(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public final ConicCurve getPointMatrix() {
        return matrixA;
    }

    public final ConicCurve getMatrix() {
        return matrixA;
    }

    public final ConicCurve getPrimaryMatrix() {
        return matrixA;
    }

    public final ConicCurve getTransform() {
        return matrixA;
    }

    public final ConicCurve getFirstMatrix() {
        return matrixA;
    }

    public final ConicCurve getTransformMatrix() {
        return matrixA;
    }

    public final ConicCurve getRealPart() {
        return matrixA;
    }

    public final ConicCurve getLineMatrix() {
        return matrixB;
    }

    public final ConicCurve getDualMatrix() {
        return matrixB;
    }

    public final ConicCurve getAdjointMatrix() {
        return matrixB;
    }

    public final ConicCurve getSecondaryMatrix() {
        return matrixB;
    }

    public final ConicCurve getViewTransform() {
        return matrixB;
    }

    public final ConicCurve getSecondMatrix() {
        return matrixB;
    }

    public final ConicCurve getPairedMatrix() {
        return matrixB;
    }

    public final ConicCurve getImaginaryPart() {
        return matrixB;
    }

    /** The image of a point. */
    public final Vec apply(Vec point) {
        return transform(point);
    }

    public boolean isSimilarity() {
        return similarity;
    }

    public boolean isAffine() {
        return affine;
    }

    public boolean isIsometry() {
        return isometry;
    }

    /** +1 for a map that keeps orientation, -1 for one that reverses it. */
    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public final int getOrientation() {
        return getSign();
    }

    public final void setOrientation(int orientation) {
        setSign(orientation);
    }

    public boolean reversesOrientation() {
        return getSign() < 0;
    }
}
