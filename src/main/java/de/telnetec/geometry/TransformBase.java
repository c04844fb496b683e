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
    // ---- maps in place, for the elements and algorithms that read a step's transformation

    private final ConicCurve scratchMatrix = new ConicCurve();

    private final Vec inverseResult = new Vec();

    private final Vec scratchVec = new Vec();

    /** The matrix that maps points (matrixA; a subclass with a matrix of its own says so). */
    protected ConicCurve pointMatrix() {
        return matrixA;
    }

    /**
     * The preimage of a point, by the adjoint of the point matrix (the inverse up to scale).
     * Returns a shared buffer, as transform does.
     */
    public Vec inverseTransform(Vec point) {
        return inverseResult.multiply(scratchMatrix.adjoint(pointMatrix()).transpose(), point);
    }

    /** Maps the point in place. */
    public void transformPoint(Vec point) {
        point.set(transform(point));
    }

    /** Maps the point in place and returns it. */
    public Vec transformVec(Vec point) {
        return point.set(transform(point));
    }

    /** Maps the point back in place and returns it. */
    public Vec transformVecBack(Vec point) {
        return point.set(inverseTransform(point));
    }

    public final Vec applyInverse(Vec point) {
        return transformVecBack(point);
    }

    /** Local (docked) coordinates to the construction's: maps in place. */
    public final Vec toGlobal(Vec point) {
        return transformVec(point);
    }

    public final Vec fromLocal(Vec point) {
        return transformVec(point);
    }

    /** The construction's coordinates to local (docked) ones: maps back in place. */
    public final Vec toLocal(Vec point) {
        return transformVecBack(point);
    }

    private final ConicCurve conicScratch = new ConicCurve();

    /**
     * Maps a conic (point form C) in place to its image: C becomes adj(M)^T C adj(M) for the point
     * matrix M, a multiple of M^-T C M^-1.
     */
    public final ConicCurve apply(ConicCurve conic) {
        scratchMatrix.adjoint(pointMatrix());
        conicScratch.set(scratchMatrix).transpose().multiply(conic).multiply(scratchMatrix);
        return conic.set(conicScratch);
    }

    /** Maps the line back in place: by the transposed point matrix. */
    public void untransformLine(Vec line) {
        scratchMatrix.set(pointMatrix()).transpose();
        line.set(scratchVec.multiply(scratchMatrix, line));
    }

    /** matrixA under the name the steps read it by: the same object. */
    public ConicCurve matrix = matrixA;

    public ConicCurve getInverse() {
        return matrixB;
    }

    public ConicCurve getInverseMatrix() {
        return matrixB;
    }

    private final ConicCurve viewScratch = new ConicCurve();

    /** Maps a point into the view, in place: p = A p. */
    public Vec pointToView(Vec p) {
        return p.multiply(pointMatrix());
    }

    /** Maps a point of the view back, in place, with the adjugate of A (a multiple of its inverse). */
    public Vec pointFromView(Vec p) {
        return p.multiply(viewScratch.adjoint(pointMatrix()).transpose());
    }

    /** Maps a line into the view, in place: lines go with the transposed adjugate of A. */
    public Vec lineToView(Vec l) {
        return l.multiply(viewScratch.adjoint(pointMatrix()));
    }

    /** Maps a line of the view back, in place, with the transpose of A. */
    public Vec lineFromView(Vec l) {
        return l.multiply(viewScratch.assign(pointMatrix()).transpose());
    }

    public Vec transformLine(Vec l) {
        return lineToView(l);
    }
    /** The image of a point, as transform gives it (a shared buffer). */
    public final Vec map(Vec point) {
        return transform(point);
    }
}
