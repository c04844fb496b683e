package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;

/**
 * The Euclidean geometry of a basis: a point x of the construction has the coordinates
 * x' = M^-1 x in the basis (M the basis matrix), and is measured there. Every operation maps its
 * arguments into the basis, works in Euclidean geometry and maps the result back (points by M,
 * lines by M^-T, conics by M^-T C M^-1).
 */
public class TransformedGeometry extends ConstructionContext {

    private final BasisElement basis;

    private final StepState state;

    private final Euclidean plane = new Euclidean();

    public TransformedGeometry(BasisElement basis, StepState state) {
        this.basis = basis;
        this.state = state;
    }

    @Override
    public String getName() {
        return basis.name;
    }

    @Override
    public StepState getStepState() {
        return state;
    }

    /*
     * basis.matrix maps points as rows (p -> M^T p, see Vec.multiply), so the formulas below are
     * those of the column map M^T.
     */
    private ConicCurve inverse() {
        return new ConicCurve().adjoint(basis.matrix).transpose();
    }

    /** A point into the basis. */
    private Vec in(Vec p) {
        return new Vec().multiply(inverse(), p);
    }

    /** A point out of the basis. */
    private void out(Vec p, Vec result) {
        result.set(new Vec().multiply(basis.matrix, p));
    }

    /** A line into the basis: l' = M^T l. */
    private Vec lineIn(Vec l) {
        return new Vec().multiply(new ConicCurve().set(basis.matrix).transpose(), l);
    }

    @Override
    public boolean distance(Vec a, Vec b, Complex result) {
        return plane.distance(in(a), in(b), result);
    }

    @Override
    public void midpoint(Vec a, Vec b, Vec result) {
        Vec m = new Vec();
        plane.midpoint(in(a), in(b), m);
        out(m, result);
    }

    @Override
    public ConicCurve getConic() {
        return conicOut(plane.getConic());
    }

    /** The dual conic maps as a line conic: D = M D' M^T. */
    @Override
    public ConicCurve getDualConic() {
        ConicCurve m = new ConicCurve().set(basis.matrix).transpose();
        return m.multiply(plane.getDualConic()).multiply(basis.matrix);
    }

    /** C = M^-T C' M^-1. */
    private ConicCurve conicOut(ConicCurve c) {
        ConicCurve inv = inverse();
        return new ConicCurve().set(inv).multiply(c).multiply(new ConicCurve().set(inv).transpose());
    }

    @Override
    protected void pole(Vec line, Vec result) {
        Vec p = new Vec();
        plane.pole(lineIn(line), p);
        out(p, result);
    }

    @Override
    public void computeSegment(Vec start, Vec end, Vec carrier) {
        carrier.cross(start, end);
    }

    @Override
    public void makeCircle(Vec center, Complex radiusSquared, ConicCurve result) {
        ConicCurve c = new ConicCurve();
        plane.makeCircle(in(center), radiusSquared, c);
        result.set(conicOut(c));
    }

    /** C' = M^T C M. */
    @Override
    public void computeCenter(ConicCurve circle, Vec result) {
        ConicCurve c = new ConicCurve().set(basis.matrix).multiply(circle).multiply(new ConicCurve().set(basis.matrix).transpose());
        Vec p = new Vec();
        plane.computeCenter(c, p);
        out(p, result);
    }

    @Override
    public void computeRadius(ConicCurve circle, Complex result) {
        ConicCurve c = new ConicCurve().set(basis.matrix).multiply(circle).multiply(new ConicCurve().set(basis.matrix).transpose());
        plane.computeRadius(c, result);
    }

    /** A point into the basis, in place. */
    @Override
    public Vec toGraph(Vec p) {
        return p.set(in(p));
    }

    /** A point out of the basis, in place. */
    @Override
    public Vec fromGraph(Vec p) {
        out(new Vec(p), p);
        return p;
    }

    /** A line out of the basis, in place: l = M^-T l'. */
    @Override
    public Vec applyToLine(Vec l) {
        return l.set(new Vec().multiply(inverse().transpose(), l));
    }
}
