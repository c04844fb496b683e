/*
 * Fits one conic through five input points. setElements binds the five point vectors, and
 * createElements binds the curve of the single ComplexPoint output. recompute then overwrites that
 * curve in place with the solver's result, with no adjoint or normalization. attach records that
 * each input point lies on the output.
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

public class ConicBy5 extends AbstractAlgorithm implements Definable {

    ConicSolver solver = new ConicSolver();

    ConicCurve conic;

    Vec pointA;
    Vec pointB;
    Vec pointC;
    Vec pointD;
    Vec pointE;

    public void recompute() {
        solver.throughFive(pointA, pointB, pointC, pointD, pointE, conic);
    }

    @Override
    public void setElements(PGElement[] in) {
        super.setElements(in);
        try {
            // Every input must be a point. A failed cast prints its trace and leaves that field
            // and the later fields as they were.
            pointA = ((PointElement) inputs[0]).coordinates;
            pointB = ((PointElement) inputs[1]).coordinates;
            pointC = ((PointElement) inputs[2]).coordinates;
            pointD = ((PointElement) inputs[3]).coordinates;
            pointE = ((PointElement) inputs[4]).coordinates;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int classifyDefinition(ElementSet contents) {
        // With fewer than five points it returns the count plus one, so an empty set gives 1 and
        // four points give 5. Five or more points give 0.
        if (contents.countPoints() < 5) {
            return contents.countPoints() + 1;
        }
        return 0;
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
            contents.getPoint(3),
            contents.getPoint(4)
        });
    }

    public boolean matchesDefinition(ElementSet contents) {
        // Accepts exactly five points, which matches the five getPoint calls in
        // createFromDefinition.
        if (contents.countPoints() == 5) {
            return true;
        }
        return false;
    }

    @Override
    public void attach(Vector burden, PGElement helper) {
        ConicPart part;

        // Adds one incidence part per input point, all against the single output. Each part is
        // updated once before it is added to burden, and helper is never read.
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
        part.setElements(new PGElement[] { inputs[4], outputs[0] });
        part.setGeometryHelper(geometry);
        part.updateIncidence();
        burden.addElement(part);
    }
}
