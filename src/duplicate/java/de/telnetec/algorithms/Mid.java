/*
 * Constructs, from two input points, either one point through the conic geometry's own midpoint
 * routine or, for other geometries, a pair of points on the line through the inputs, computed
 * against the geometry's point conic. setElements binds a and b to the input point vectors and
 * reads that conic. createElements builds one output for conic geometries, binding m, and two
 * otherwise. Both must run before recompute, since each binds fields recompute reads.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.Color2;

public class Mid extends BaseAlgorithm implements Constructible, Definable {
    Vec a, b, m;

    public int getArity() {
        return 0;
    }

    Vec aux = new Vec(0.0, 0.0, 0.0);

    Vec aux1 = new Vec(0.0, 0.0, 0.0);

    Vec apol = new Vec(0.0, 0.0, 0.0);

    Vec bpol = new Vec(0.0, 0.0, 0.0);

    Vec ab = new Vec(0.0, 0.0, 0.0);

    ConicCurve polar;

    public Color2 getFilter() {
        return SelectableFilter.getInstance();
    }

    /**
     * For ConicBase geometry the result goes straight into m, which createElements binds only in
     * that branch.
     */
    public void recompute() {
        if (geometry instanceof ConicBase) {
            ((ConicBase) geometry).midpoint(a, b, m);
            return;
        }

        // ab is the line joining a and b, normalized before it is intersected with the polar
        // conic.
        ab.cross(a, b);
        ab.normalize();

        // apol and bpol are the two points where that line meets the conic. Each determinant
        // t0..t3 pairs one input point with one of them, with ab as the first row.
        polar.intersectLine(ab, apol, bpol);
        apol.normalize();
        bpol.normalize();
        t0.determinant(ab, a, apol);
        t1.determinant(ab, a, bpol);
        t2.determinant(ab, b, apol);
        t3.determinant(ab, b, bpol);

        // t4 = sqrt(t3/t1) and t5 = sqrt(t2/t0) weight the two conic points; for example t3/t1 = 4
        // gives a weight whose square is 4.
        t4.set(t3).divide(t1).sqrt();
        t5.set(t2).divide(t0).sqrt();

        aaa.set(apol).scale(t4);
        bbb.set(bpol).scale(t5);

        // The sum and the difference of the weighted conic points give two candidates, and the one
        // of smaller magnitude is rebuilt below.
        first.set(aaa).add(bbb);

        second.set(aaa).subtract(bbb);

        // The larger candidate supplies the determinants. The smaller one is replaced by a
        // weighted by det(ab, b, larger) plus b weighted by det(ab, a, larger).
        if (first.magnitude() < second.magnitude()) {
            ipc.determinant(ab, b, second);
            ipd.determinant(ab, a, second);

            aa.set(a).scale(ipc);
            bb.set(b).scale(ipd);
            first.set(aa).add(bb);
        } else {
            ipc.determinant(ab, b, first);
            ipd.determinant(ab, a, first);

            aa.set(a).scale(ipc);
            bb.set(b).scale(ipd);
            second.set(aa).add(bb);
        }

        // Both results carry the union of the two input points' flags.
        first.setFlags(a.flags | b.flags);
        second.setFlags(a.flags | b.flags);
    }

    @Override
    public void refresh() {
        // Conic geometries skip the base refresh, and below the base cache clearing, since their
        // result is written into m directly.
        if (geometry instanceof ConicBase)
            return;
        super.refresh();
    }

    @Override
    public void clearCache() {
        if (geometry instanceof ConicBase)
            return;
        super.clearCache();
    }

    @Override
    public int getOutputCount() {
        if (geometry instanceof ConicBase)
            return 0;
        return 1;
    }

    @Override
    public void setElements(PGElement elements[]) {
        super.setElements(elements);
        // Cast errors are printed and swallowed, leaving any field not yet assigned at its earlier
        // value.
        try {
            a = ((PointElement) inputs[0]).vector;
            b = ((PointElement) inputs[1]).vector;
            polar = geometry.getPointConic();
            // ab is replaced by a fresh zero vector each time the inputs are bound.
            ab = new Vec(0.0, 0.0, 0.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Complex t0 = new Complex();

    private Complex t1 = new Complex();

    private Complex t2 = new Complex();

    private Complex t3 = new Complex();

    private Complex t4 = new Complex();

    private Complex t5 = new Complex();

    private Complex ipa = new Complex();

    private Complex ipb = new Complex();

    private Complex ipc = new Complex();

    private Complex ipd = new Complex();

    private Complex ipe = new Complex();

    private Vec aa = new Vec(0.0, 0.0, 0.0);

    private Vec bb = new Vec(0.0, 0.0, 0.0);

    private Vec aaa = new Vec(0.0, 0.0, 0.0);

    private Vec bbb = new Vec(0.0, 0.0, 0.0);

    public PGElement[] createElements(ConstructionKernel kernel) {
        if (geometry instanceof ConicBase) {
            outputs = new PGElement[]{new PointElement(kernel)};
            m = ((PointElement) outputs[0]).vector;
            outputs[0].algorithm = this;
            return outputs;
        }
        outputs = new PGElement[]{new PointElement(kernel),
                new PointElement(kernel)};
        outputs[0].algorithm = this;
        outputs[1].algorithm = this;
        return outputs;
    }

    /**
     * More than two points rules the set out (0), and one point returns 1. Any other count, zero
     * or two, returns 2.
     */
    public int classifyDefinition(ElementSet cs) {
        if (cs.countPoints() > 2)
            return 0;
        if (cs.countPoints() == 1)
            return 1;
        return 2;
    }

    public void createFromDefinition(ElementSet cs) {
        // The first two points become a and b, in that order.
        setElements(new PGElement[]{cs.getPoint(0), cs.getPoint(1)});
    }

    public boolean matchesDefinition(ElementSet cs) {
        return cs.countPoints() == 2;
    }
}
