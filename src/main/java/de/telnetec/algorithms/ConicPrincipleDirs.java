/*
 * Builds one conic from three input points, bound as C, A and B in input order. recompute takes
 * the vector through C and A and crosses its image under the absolute conic with A. It also
 * crosses that image with the other intersection of the vector and the base's circle through C and
 * A. These feed fromPencil with B to fill the conic.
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

public class ConicPrincipleDirs extends AbstractAlgorithm implements Definable {

    ConicSolver solver = new ConicSolver();

    private ConicCurve sourceConic;
    ConicCurve conic;

    Vec pointA;
    Vec pointB;

    Vec pointC;

    Vec tempF = new Vec(0, 0, 0);
    Vec tempG = new Vec(0, 0, 0);
    Vec tempH = new Vec(0, 0, 0);
    Vec tempI = new Vec(0, 0, 0);
    Vec tempJ = new Vec(0, 0, 0);

    ConicCurve axisConic = new ConicCurve();

    @Override
    public boolean isUsable() {
        return true;
    }

    public void recompute() {
        tempJ.cross(pointC, pointA).normalize();
        // The result's flags are the union of the flags of tempJ and pointA, and the line built
        // from the other intersection follows the same rule.
        tempH.multiply(sourceConic, tempJ).crossWith(pointA).setFlags(tempJ.flags|pointA.flags);

        baseElement.circle(pointC, pointA, axisConic);

        axisConic.intersect(tempJ, tempF, tempG);

        // use the intersection that is not pointA
        if (tempF.sameAs(pointA)) {
            tempI.multiply(sourceConic, tempJ).crossWith(tempG).setFlags(tempJ.flags|tempG.flags);
        } else {
            tempI.multiply(sourceConic, tempJ).crossWith(tempF).setFlags(tempJ.flags|tempF.flags);
        }

        // tempJ fills both middle slots of the pencil call, and the result is normalized but not
        // adjointed.
        solver.fromPencil(tempH, tempI, tempJ, tempJ, pointB, conic);
        conic.normalize();
    }

    @Override
    public void setElements(PGElement[] in) {
        super.setElements(in);
        try {
            // Input 0 becomes C and input 1 becomes A, so the names do not follow the input order.
            // The absolute conic reference is taken once here from baseElement.
            pointC = ((PointElement) inputs[0]).coordinates;
            pointA = ((PointElement) inputs[1]).coordinates;
            pointB = ((PointElement) inputs[2]).coordinates;
            sourceConic = baseElement.absoluteConic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int classifyDefinition(ElementSet contents) {
        // Returns the point count, capped at 3.
        if (contents.countPoints() == 0) {
            return 0;
        }
        if (contents.countPoints() == 1) {
            return 1;
        }
        if (contents.countPoints() == 2) {
            return 2;
        }
        return 3;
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
    public void attach(Vector burden, PGElement helper) {}
}
