/*
 * Fills one conic from five input lines. The solver builds a conic from the five line vectors, and
 * the curve is then replaced by its own adjoint and normalized. setElements must bind the lines,
 * and createElements must bind the output curve, before recompute runs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.ConicSolver;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class Conic5L extends AbstractAlgorithm implements Definable {

    ConicSolver solver = new ConicSolver();

    ConicCurve conic;

    Vec lineA;
    Vec lineB;
    Vec lineC;
    Vec lineD;
    Vec lineE;

    public void recompute() {
        solver.throughFive(lineA, lineB, lineC, lineD, lineE, conic);
        // adjoint reads from and writes to the same curve, so the solver's direct result is not
        // kept anywhere.
        conic.adjoint(conic).normalize();
    }

    @Override
    public void setElements(PGElement[] in) {
        super.setElements(in);
        try {
            // Every input must be a line. A failed cast prints its trace and leaves that field and
            // the later fields unchanged.
            lineA = ((LineElement) inputs[0]).coordinates;
            lineB = ((LineElement) inputs[1]).coordinates;
            lineC = ((LineElement) inputs[2]).coordinates;
            lineD = ((LineElement) inputs[3]).coordinates;
            lineE = ((LineElement) inputs[4]).coordinates;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of lines picked so far, capped at 5; for example, three lines give 3 and
     * seven lines give 5.
     */
    public int classifyDefinition(ElementSet contents) {
        if (contents.countLines() == 0) {
            return 0;
        }
        if (contents.countLines() == 1) {
            return 1;
        }
        if (contents.countLines() == 2) {
            return 2;
        }
        if (contents.countLines() == 3) {
            return 3;
        }
        if (contents.countLines() == 4) {
            return 4;
        }
        return 5;
    }

    public PGElement[] createElements(Dispatcher k) {
        outputs = new PGElement[] { new ComplexPoint(k) };
        conic = ((ComplexPoint) outputs[0]).curve;
        outputs[0].algorithm = this;
        return outputs;
    }

    public void createFromDefinition(ElementSet contents) {
        setElements(new PGElement[] {
            contents.getLine(0),
            contents.getLine(1),
            contents.getLine(2),
            contents.getLine(3),
            contents.getLine(4)
        });
    }

    public boolean matchesDefinition(ElementSet contents) {
        if (contents.countLines() == 5) {
            return true;
        }
        return false;
    }

    @Override
    public void attach(Vector burden, PGElement helper) {}
}
