/*
 * Builds two conics that each pass through four input points A to D, with a fifth point derived
 * from an input line. recompute crosses point pairs with the line and asks the solver for two
 * candidates, which it stores in the inherited constructible and constructibleTwo. updateSolutions
 * orders the candidates by mode and fills one curve per candidate. Both curves belong to the
 * ComplexPoint outputs, so createElements must run before updateSolutions, and setElements must
 * run before recompute.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.ConicSolver;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class Conic4P1L extends BaseAlgorithm implements Definable {

    ConicSolver solver = new ConicSolver();

    /**
     * These are the curves of the two outputs, bound in createElements and overwritten in place by
     * updateSolutions.
     */
    ConicCurve firstCurve;
    ConicCurve secondCurve;

    Vec pointA;
    Vec pointB;

    Vec pointC;
    Vec pointD;

    Vec lineVec;

    /**
     * These hold the ordered fifth points passed to throughFive, and clearCache copies them for
     * drawing.
     */
    Vec firstCurvePoint = new Vec(0, 0, 0);
    Vec secondCurvePoint = new Vec(0, 0, 0);

    Vec meetAB = new Vec(0, 0, 0);
    Vec meetCD = new Vec(0, 0, 0);
    Vec meetAC = new Vec(0, 0, 0);
    Vec meetBD = new Vec(0, 0, 0);

    public void recompute() {
        // Each pair of points is crossed and the result is crossed with lineVec, for the pairs AB,
        // AC, CD and BD. AB and CD go to the solver as its first pair, and AC and BD as its
        // second.
        meetAB.cross(pointA, pointB).crossWith(lineVec);
        meetAC.cross(pointA, pointC).crossWith(lineVec);
        meetCD.cross(pointC, pointD).crossWith(lineVec);
        meetBD.cross(pointB, pointD).crossWith(lineVec);

        meetAB.normalize();
        meetCD.normalize();
        solver.fixedPoints(meetAB, meetCD, meetAC, meetBD, constructible, constructibleTwo);
    }

    @Override
    public void clearCache() {
        // Copies whatever fifth points updateSolutions last stored into the drawing fields.
        drawFirst.assign(firstCurvePoint);
        drawSecond.assign(secondCurvePoint);
    }

    @Override
    public void updateSolutions() {
        // Mode 0 keeps the solver's order and mode 1 swaps it. For any other mode both fifth
        // points keep their earlier values, and the curves are rebuilt from those.
        if (mode == 0) {
            firstCurvePoint.assign(constructible);
            secondCurvePoint.assign(constructibleTwo);
        }

        if (mode == 1) {
            firstCurvePoint.assign(constructibleTwo);
            secondCurvePoint.assign(constructible);
        }

        // Each curve is filled through the same four points plus its own fifth point, so the two
        // outputs differ only by that point.
        solver.throughFive(pointA, pointB, pointC, pointD, firstCurvePoint, firstCurve);
        solver.throughFive(pointA, pointB, pointC, pointD, secondCurvePoint, secondCurve);
    }

    @Override
    public void setElements(PGElement[] in) {
        super.setElements(in);
        // Expects four points and then one line. A wrong type fails at its cast and the trace is
        // printed; fields before that index keep their new values and later ones keep their old
        // values.
        try {
            pointA = ((PointElement) inputs[0]).coordinates;
            pointB = ((PointElement) inputs[1]).coordinates;
            pointC = ((PointElement) inputs[2]).coordinates;
            pointD = ((PointElement) inputs[3]).coordinates;
            lineVec = ((LineElement) inputs[4]).coordinates;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The index is picked from the counts. One line with 0 to 3 points gives 1 to 4, and no line
     * with 1 to 3 points gives 6 to 8. More than one line gives 9, more than four points gives 10,
     * and anything else gives 0. For example, one line and two points return 3.
     */
    public int classifyDefinition(ElementSet contents) {
        if ((contents.countLines() == 0) && (contents.countPoints() == 0)) {
            return 0;
        }
        if ((contents.countLines() == 1) && (contents.countPoints() == 0)) {
            return 1;
        }
        if ((contents.countLines() == 1) && (contents.countPoints() == 1)) {
            return 2;
        }
        if ((contents.countLines() == 1) && (contents.countPoints() == 2)) {
            return 3;
        }
        if ((contents.countLines() == 1) && (contents.countPoints() == 3)) {
            return 4;
        }
        if ((contents.countLines() == 0) && (contents.countPoints() == 0)) {
            return 5;
        }
        if ((contents.countLines() == 0) && (contents.countPoints() == 1)) {
            return 6;
        }
        if ((contents.countLines() == 0) && (contents.countPoints() == 2)) {
            return 7;
        }
        if ((contents.countLines() == 0) && (contents.countPoints() == 3)) {
            return 8;
        }
        if (contents.countLines() > 1) {
            return 9;
        }
        if (contents.countPoints() > 4) {
            return 10;
        }
        return 0;
    }

    public PGElement[] createElements(Dispatcher k) {
        outputs = new PGElement[] { new ComplexPoint(k),
            new ComplexPoint(k)
        };
        firstCurve = ((ComplexPoint) outputs[0]).curve;
        secondCurve = ((ComplexPoint) outputs[1]).curve;
        outputs[0].algorithm = this;
        outputs[1].algorithm = this;
        return outputs;
    }

    public void createFromDefinition(ElementSet contents) {
        setElements(new PGElement[] {
            contents.getPoint(0),
            contents.getPoint(1),
            contents.getPoint(2),
            contents.getPoint(3),
            contents.getLine(0)
        });
    }

    public boolean matchesDefinition(ElementSet contents) {
        if ((contents.countPoints() == 4) && (contents.countLines() == 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void attach(Vector burden, PGElement helper) {
        ConicPart part;

        // Adds eight incidence parts, pairing each of the four input points with the first output
        // and then with the second. Each part is updated once before it joins burden, and helper
        // is never read.
        part = new Incidence();
        part.setElements(new PGElement[] { inputs[0], outputs[0] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);

        part = new Incidence();
        part.setElements(new PGElement[] { inputs[1], outputs[0] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);

        part = new Incidence();
        part.setElements(new PGElement[] { inputs[2], outputs[0] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);

        part = new Incidence();
        part.setElements(new PGElement[] { inputs[3], outputs[0] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);

        part = new Incidence();
        part.setElements(new PGElement[] { inputs[0], outputs[1] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);

        part = new Incidence();
        part.setElements(new PGElement[] { inputs[1], outputs[1] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);

        part = new Incidence();
        part.setElements(new PGElement[] { inputs[2], outputs[1] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);

        part = new Incidence();
        part.setElements(new PGElement[] { inputs[3], outputs[1] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);
    }
}
