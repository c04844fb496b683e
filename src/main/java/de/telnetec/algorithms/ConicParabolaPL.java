/*
 * Builds one conic from a focus point and a directrix line. recompute makes five vectors with
 * computeBisector, each from a point on the directrix, its midpoint with the focus, and the base's
 * absolute conic. It fits a conic through them and replaces it by its normalized adjoint. The
 * output is set to conic mode.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.ConicSolver;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class ConicParabolaPL extends AbstractAlgorithm implements Definable {

    ConicSolver solver = new ConicSolver();

    ConicCurve conic;

    Vec focus;
    Vec directrix;

    Vec tempC = new Vec(0, 0, 0);
    Vec tempD = new Vec(0, 0, 0);
    Vec tempE = new Vec(0, 0, 0);
    Vec tempF = new Vec(0, 0, 0);
    Vec tempG = new Vec(0, 0, 0);
    Vec tempH = new Vec(0, 0, 0);
    Vec tempI = new Vec(0, 0, 0);
    Vec tempJ = new Vec(0, 0, 0);

    public Vec getFocus() {
        return focus;
    }

    /** The position of the parabola (ComplexPoint.fillPosition): its focus. */
    public Vec getPosition() {
        return getFocus();
    }

    public void recompute() {
        // The midpoint call needs a ConicBase, so without one the conic is left unchanged.
        if (!(baseElement instanceof ConicBase)) {
            return;
        }
        // None of the five calls passes differing inputs. The five vectors differ only through
        // what setToPointOn, midpoint and the base return on each call.
        computeBisector(tempC);
        computeBisector(tempD);
        computeBisector(tempE);
        computeBisector(tempF);
        computeBisector(tempG);
        solver.throughFive(tempC, tempD, tempE, tempF, tempG, conic);
        conic.adjoint(conic).normalize();
    }

    /**
     * All five calls share tempH, tempI and tempJ. tempJ is the directrix point crossed with the
     * focus, and the absolute conic times tempJ is crossed with the midpoint tempI.
     */
    private void computeBisector(Vec result) {
        tempH.setToPointOn(directrix);
        tempJ.cross(tempH, focus);

        ((ConicBase) baseElement).midpoint(tempH, focus, tempI);
        result.multiply(baseElement.absoluteConic(), tempJ).crossWith(tempI).normalize();
    }

    @Override
    public void setElements(PGElement[] in) {
        super.setElements(in);
        try {
            focus = ((PointElement) inputs[0]).coordinates;
            directrix = ((LineElement) inputs[1]).coordinates;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int classifyDefinition(ElementSet contents) {
        // One point and no line give 1, and one line with no point gives 2. More than one point
        // gives 3, and more than one line gives 4. Anything else gives 0, including an empty set
        // and one of each.
        if (contents.countPoints() == 0 && contents.countLines() == 0) {
            return 0;
        }
        if (contents.countPoints() == 1 && contents.countLines() == 0) {
            return 1;
        }
        if (contents.countPoints() == 0 && contents.countLines() == 1) {
            return 2;
        }
        if (contents.countPoints() > 1) {
            return 3;
        }
        if (contents.countLines() > 1) {
            return 4;
        }
        return 0;
    }

    public PGElement[] createElements(Dispatcher k) {
        outputs = new PGElement[] { new ComplexPoint(k) };
        conic = ((ComplexPoint) outputs[0]).curve;
        outputs[0].algorithm = this;
        ((ComplexPoint) outputs[0]).conicMode = true;
        return outputs;
    }

    public void createFromDefinition(ElementSet contents) {
        setElements(new PGElement[] {
                        contents.getPoint(0),
                        contents.getLine(0)
                    });
    }

    public boolean matchesDefinition(ElementSet contents) {
        if (contents.countLines() == 1 && contents.countPoints() == 1) {
            return true;
        }
        return false;
    }
}
