package de.telnetec.geometry;

import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * The output of a basis change: the projective map that takes the standard basis to a given one.
 * matrix maps points; inverse is its transposed adjoint (the map of lines, the inverse of the
 * point map up to scale and transposition). The Basis algorithm fills both.
 */
public class BasisElement extends TransformBase {

    public ConicCurve matrix = new ConicCurve().setIdentity();

    public ConicCurve inverse = new ConicCurve().setIdentity();

    private final ConicCurve adjoint = new ConicCurve();

    private final Vec result = new Vec();

    private final Vec scratch = new Vec();

    public BasisElement(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /** Returns a shared buffer: copy the result before the next call. */
    @Override
    public Vec transform(Vec point) {
        return result.multiply(matrix, point);
    }

    /** Maps the point in place. */
    public final void transformPoint(Vec point) {
        point.set(scratch.multiply(matrix, point));
    }

    /** Maps the point back in place (by the adjugate, the inverse up to scale). */
    public final void inverseTransformPoint(Vec point) {
        point.set(scratch.multiply(adjoint.adjoint(matrix).transpose(), point));
    }

    /** m becomes this map followed by m's map: m = matrix m. */
    public final void transformMatrix(ConicCurve m) {
        ConicCurve product = new ConicCurve().set(matrix).multiply(m);
        m.set(product);
    }

    /** Called after the algorithm changed the matrices: everything that depends on them updates. */
    public final void updateTransform() {
        transformed = true;
        if (algorithm != null) {
            algorithm.invalidate();
        }
    }
    @Override
    protected ConicCurve pointMatrix() {
        return matrix;
    }
    private TransformedGeometry inducedGeometry;

    /**
     * The geometry the basis induces: points are measured in the basis' coordinates. Its step
     * state names the algorithm that defines the basis.
     */
    public final TransformedGeometry getInducedGeometry() {
        if (inducedGeometry == null) {
            StepState state = new StepState(algorithm, null);
            inducedGeometry = new TransformedGeometry(this, state);
            state.visitor = inducedGeometry;
        }
        return inducedGeometry;
    }
}
