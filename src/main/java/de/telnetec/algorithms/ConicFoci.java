/*
 * Builds two conics from three input points A, B and C and the base's two circular points.
 * recompute forms four vectors through C and gets two candidates from the solver; it also flags
 * which candidate equals the vector through A and C. updateSolutions orders the candidates by mode
 * and passes each to fromPencil together with the circular points, A and B. Each result is then
 * adjointed and normalized.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.ConicSolver;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class ConicFoci extends BaseAlgorithm implements Definable {

    ConicSolver solver = new ConicSolver();

    ConicCurve curveOne;
    ConicCurve curveTwo;

    Vec pointA;
    Vec pointB;
    Vec pointC;

    /**
     * These defaults hold until recompute overwrites both from a ConicBase base. If the base is
     * not a ConicBase, updateSolutions still uses these defaults.
     */
    private Vec circularPointPos = new Vec(new Complex(1, 0),
            new Complex(0, 1), new Complex(0, 0));
    private Vec circularPointNeg = new Vec(new Complex(1, 0),
            new Complex(0, -1), new Complex(0, 0));

    Vec scratchG = new Vec(0, 0, 0);
    Vec scratchH = new Vec(0, 0, 0);
    Vec scratchI = new Vec(0, 0, 0);
    Vec scratchJ = new Vec(0, 0, 0);
    Vec scratchK = new Vec(0, 0, 0);
    Vec scratchL = new Vec(0, 0, 0);
    Vec scratchM = new Vec(0, 0, 0);
    Vec scratchN = new Vec(0, 0, 0);
    Vec scratchO = new Vec(0, 0, 0);
    Vec scratchP = new Vec(0, 0, 0);
    Vec scratchR = new Vec(0, 0, 0);
    Vec scratchS = new Vec(0, 0, 0);
    Vec scratchT = new Vec(0, 0, 0);

    /**
     * Each flag is true when its candidate equals the vector through A and C, and each recompute
     * sets the flags afresh.
     */
    boolean firstCurveFlag = false;
    boolean secondCurveFlag = false;

    @Override
    public boolean isUsable() {
        return true;
    }

    public void recompute() {
        // Without a ConicBase base nothing is recomputed, and the candidates keep their previous
        // values.
        if (!(baseElement instanceof ConicBase)) {
            return;
        }

        circularPointPos.assign(((ConicBase) baseElement).circularPointI());
        circularPointNeg.assign(((ConicBase) baseElement).circularPointJ());

        // Builds four normalized vectors, each from C and one of A, B or a circular point. The
        // circular-point pair goes to the solver first and the A, B pair second.
        scratchO.cross(pointA, pointC).normalize();
        scratchP.cross(pointB, pointC).normalize();

        scratchM.cross(circularPointPos, pointC).normalize();
        scratchN.cross(circularPointNeg, pointC).normalize();

        solver.fixedPoints(scratchM, scratchN, scratchO, scratchP, constructible, constructibleTwo);

        // The flags are taken before clean runs, so they compare the raw solver output.
        firstCurveFlag = constructible.sameAs(scratchO);
        secondCurveFlag = constructibleTwo.sameAs(scratchO);

        constructible.clean();
        constructibleTwo.clean();
    }

    @Override
    public void clearCache() {
        drawFirst.assign(scratchK);
        drawSecond.assign(scratchL);
    }

    @Override
    public void updateSolutions() {
        if (mode == 0) {
            scratchK.assign(constructible);
            scratchL.assign(constructibleTwo);
        }

        if (mode == 1) {
            // The flags swap on every mode 1 call. They match the ordered candidates only on the
            // first such call after a recompute.
            boolean tmp = firstCurveFlag;
            firstCurveFlag = secondCurveFlag;
            secondCurveFlag = tmp;
            scratchK.assign(constructibleTwo);
            scratchL.assign(constructible);
        }

        // Both curves use the same four pencil vectors and differ only in the candidate passed
        // fifth.
        solver.fromPencil(circularPointPos, circularPointNeg, pointA, pointB,
                 scratchK, curveOne);
        solver.fromPencil(circularPointPos, circularPointNeg, pointA, pointB,
                 scratchL, curveTwo);

        curveOne.adjoint(curveOne);
        curveTwo.adjoint(curveTwo);
        curveOne.normalize();
        curveTwo.normalize();
    }

    @Override
    public void setElements(PGElement[] in) {
        super.setElements(in);
        try {
            pointA = ((PointElement) inputs[0]).coordinates;
            pointB = ((PointElement) inputs[1]).coordinates;
            pointC = ((PointElement) inputs[2]).coordinates;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createElements(Dispatcher k) {
        outputs = new PGElement[] { new ComplexPoint(k),
                                    new ComplexPoint(k)
                                  };
        curveOne = ((ComplexPoint) outputs[0]).curve;
        curveTwo = ((ComplexPoint) outputs[1]).curve;
        outputs[0].algorithm = this;
        outputs[1].algorithm = this;
        return outputs;
    }

    public void createFromDefinition(ElementSet contents) {
        setElements(new PGElement[] {
                        contents.getPoint(0),
                        contents.getPoint(1),
                        contents.getPoint(2)
                    });
    }

    public boolean matchesDefinition(ElementSet contents) {
        if (contents.countPoints() == 3) {
            return true;
        }
        return false;
    }

    @Override
    public void attach(Vector burden, PGElement helper) {
        ConicPart part1;
        ConicPart part2;

        // Only C, inputs[2], is recorded as incident, once for each output; A and B get no parts.
        part1 = new Incidence();
        part1.setElements(new PGElement[] { inputs[2], outputs[0] });
        part1.setGeometryHelper(geometry);
        part1.updateIncidence();
        burden.addElement(part1);

        part2 = new Incidence();
        part2.setElements(new PGElement[] { inputs[2], outputs[1] });
        part2.setGeometryHelper(geometry);
        part2.updateIncidence();
        burden.addElement(part2);
    }

    public int classifyDefinition(ElementSet contents) {
        // Fewer than three points return the count itself, more than three return 4, and exactly
        // three return 0. For example, two points give 2.
        if (contents.countPoints() < 3) {
            return contents.countPoints();
        }
        if (contents.countPoints() > 3) {
            return 4;
        }
        return 0;
    }
}
