/*
 * Builds one conic from four input points A, B, C and D. recompute forms side vectors from the
 * consecutive pairs and combines them with the diagonal pairs A–C and B–D into a reference vector,
 * tempM. It then gets a fifth vector from the solver. The conic is fitted to the four side vectors
 * plus that fifth vector, then replaced by its adjoint and normalized. No incidence parts are
 * attached.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.ConicSolver;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class ConicInSquare extends AbstractAlgorithm implements Definable {

    ConicSolver solver = new ConicSolver();

    ConicCurve conic;

    Vec pointA;
    Vec pointB;
    Vec pointC;
    Vec pointD;

    Vec tempG = new Vec(0, 0, 0);
    Vec tempH = new Vec(0, 0, 0);
    Vec tempI = new Vec(0, 0, 0);
    Vec tempJ = new Vec(0, 0, 0);
    Vec tempK = new Vec(0, 0, 0);
    Vec tempL = new Vec(0, 0, 0);
    Vec tempM = new Vec(0, 0, 0);
    Vec tempN = new Vec(0, 0, 0);
    Vec tempO = new Vec(0, 0, 0);
    Vec tempP = new Vec(0, 0, 0);
    Vec tempR = new Vec(0, 0, 0);
    Vec tempS = new Vec(0, 0, 0);
    Vec tempT = new Vec(0, 0, 0);
    Vec tempU = new Vec(0, 0, 0);
    Vec tempV = new Vec(0, 0, 0);
    Vec tempW = new Vec(0, 0, 0);
    Vec tempX = new Vec(0, 0, 0);

    @Override
    public boolean isUsable() {
        return true;
    }

    public void recompute() {
        tempG.cross(pointA, pointD).normalize();
        tempH.cross(pointB, pointA).normalize();
        tempI.cross(pointC, pointB).normalize();
        tempJ.cross(pointD, pointC).normalize();

        // tempL is made from the second and fourth side vectors, and tempM then chains it with
        // both diagonal vectors and tempG, so tempM depends on every input point.
        tempL.cross(tempH, tempJ);

        tempN.cross(pointA, pointC);
        tempO.cross(pointB, pointD);
        tempM.cross(tempN, tempO).crossWith(tempL).crossWith(tempG);

        // Each listed pairing of side vectors is crossed and then crossed with tempM. S and T are
        // normalized and passed as the solver's first pair, and U and V as its second.
        tempS.cross(tempG, tempH).crossWith(tempM);
        tempU.cross(tempG, tempI).crossWith(tempM);
        tempT.cross(tempI, tempJ).crossWith(tempM);
        tempV.cross(tempH, tempJ).crossWith(tempM);

        tempS.normalize();
        tempT.normalize();
        // Only the first result, tempP, goes into throughFive with the four side vectors.
        solver.fixedPoints(tempS, tempT, tempU, tempV, tempP, tempR);
        solver.throughFive(tempG, tempH, tempI, tempJ, tempP, conic);

        conic.adjoint(conic).normalize();
    }

    @Override
    public void setElements(PGElement[] in) {
        super.setElements(in);
        try {
            pointA = ((PointElement) inputs[0]).coordinates;
            pointB = ((PointElement) inputs[1]).coordinates;
            pointC = ((PointElement) inputs[2]).coordinates;
            pointD = ((PointElement) inputs[3]).coordinates;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the point count, capped at 4; for example, three points give 3 and five give 4.
     */
    public int classifyDefinition(ElementSet contents) {
        if (contents.countPoints() == 0) {
            return 0;
        }
        if (contents.countPoints() == 1) {
            return 1;
        }
        if (contents.countPoints() == 2) {
            return 2;
        }
        if (contents.countPoints() == 3) {
            return 3;
        }
        return 4;
    }

    public PGElement[] createElements(Dispatcher k) {
        outputs = new PGElement[] { new ComplexPoint(k) };
        conic = ((ComplexPoint) outputs[0]).curve;
        outputs[0].algorithm = this;
        return outputs;
    }

    public void createFromDefinition(ElementSet contents) {
        setElements(new PGElement[] {
                        contents.getPoint(0),
                        contents.getPoint(1),
                        contents.getPoint(2),
                        contents.getPoint(3)
                    });
    }

    public boolean matchesDefinition(ElementSet contents) {
        if (contents.countPoints() == 4) {
            return true;
        }
        return false;
    }

    @Override
    public void attach(Vector burden, PGElement helper) {}
}
