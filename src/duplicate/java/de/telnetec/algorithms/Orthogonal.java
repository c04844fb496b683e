/*
 * Builds the line perpendicular to a given line through a given point, using the geometry's line
 * conic. setElements binds the input line's vector to through and the point's vector to line.
 * createElements binds viss to the single output line, and recompute writes the result there.
 * attach adds an incidence constraint between the point and that output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.Color2;

import java.util.Vector;

public class Orthogonal extends Algorithm2 implements Constructible, Definable {
    private ConicCurve c;

    Vec through, line, viss;

    public int getArity() {
        return 1;
    }

    public Color2 getFilter() {
        return SelectableFilter.getInstance();
    }

    public void recompute() {
        // Applying c to the input line's vector gives a vector. Its cross product with the point's
        // vector is a line containing the point, because a cross product is orthogonal to both
        // factors.
        viss.multiply(c, through).crossWith(line).setFlags(line.flags | through.flags);
    }

    @Override
    public void setElements(PGElement elements[]) {
        super.setElements(elements);
        try {
            line = ((PointElement) inputs[1]).vector;
            through = ((Line) inputs[0]).vector;
            c = geometry.getLineConic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTypeName() {
        return "line_perpendicular_to_line_through_point";
    }

    public PGElement[] createElements(ConstructionKernel kernel) {
        outputs = new PGElement[]{new Line(kernel)};
        viss = ((Line) outputs[0]).vector;
        outputs[0].algorithm = this;
        return outputs;
    }

    public int classifyDefinition(ElementSet cs) {
        if (cs.countPoints() >= 2)
            return 0;
        if (cs.countLines() >= 2)
            return 1;
        if (cs.countPoints() == 1 && cs.countLines() == 0)
            return 2;

        if (cs.countPoints() == 0) {
            if (cs.countLines() == 0)
                return 4;
            return 3;
        }

        return 4;
    }

    public void createFromDefinition(ElementSet cs) {
        // The line goes first because setElements casts inputs[0] to Line and inputs[1] to
        // PointElement.
        setElements(new PGElement[]{cs.getLine(0), cs.getPoint(0)});
    }

    public boolean matchesDefinition(ElementSet cs) {
        return cs.countPoints() == 1 && cs.countLines() == 1;
    }

    @Override
    public void attach(Vector depends, PGElement nel) {
        ConicPart incidenceAlg;

        incidenceAlg = new Incidence();
        incidenceAlg.setElements(new PGElement[]{inputs[1], outputs[0]});
        incidenceAlg.createElements(nel.kernel);
        incidenceAlg.recompute();
        depends.addElement(incidenceAlg);
    }
}
