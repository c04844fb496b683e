/*
 * Computes the point where two lines meet, as the cross product of their homogeneous vectors.
 * setElements binds l and m to the input lines, createElements or restoreState binds point to the
 * output, and recompute fills it. attach adds an incidence constraint between the output and each
 * line. While validating, containsPoint also requires the point to lie on every segment input,
 * until commit turns that check off.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Stack;
import java.util.Vector;

public class Meet extends AbstractAlgorithm implements Definable {

    Vec l, m, point;

    public void recompute() {
        // The cross product of the two line vectors is their common point, and it carries both
        // lines' flags.
        point.cross(l, m).setFlags(l.flags | m.flags);
    }

    @Override
    public void setElements(PGElement elements[]) {
        super.setElements(elements);
        try {
            l = ((LineElement) inputs[0]).vector;
            m = ((LineElement) inputs[1]).vector;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PGElement[] createElements(Dispatcher kernel) {
        outputs = new PGElement[]{new PointElement(kernel)};
        point = ((PointElement) outputs[0]).vector;
        outputs[0].algorithm = this;
        return outputs;
    }

    public void createFromDefinition(ElementSet cs) {
        setElements(new PGElement[]{cs.getLine(0), cs.getLine(1)});
    }

    public int classifyDefinition(ElementSet cs) {
        if (cs.countLines() > 2)
            return 0;
        if (cs.countLines() == 1)
            return 1;
        return 2;
    }

    public boolean matchesDefinition(ElementSet cs) {
        return cs.countLines() == 2;
    }

    @Override
    public void attach(Vector depends, PGElement nel) {
        ConicPart incidenceAlg;

        incidenceAlg = new Incidence();
        incidenceAlg.setElements(new PGElement[]{inputs[0], outputs[0]});
        incidenceAlg.createElements(nel.kernel);
        incidenceAlg.recompute();
        depends.addElement(incidenceAlg);

        incidenceAlg = new Incidence();
        incidenceAlg.setElements(new PGElement[]{inputs[1], outputs[0]});
        incidenceAlg.createElements(nel.kernel);
        incidenceAlg.recompute();
        depends.addElement(incidenceAlg);
    }

    private boolean validating = true;

    @Override
    public boolean containsPoint(Vec v) {
        boolean result = true;
        // Each segment input narrows the result to the points it contains; plain lines add no
        // condition.
        if (validating) {
            if (inputs[0] instanceof LineSegment)
                result &= ((LineSegment) inputs[0]).contains(v);
            if (inputs[1] instanceof LineSegment)
                result &= ((LineSegment) inputs[1]).contains(v);
        }
        return result;
    }

    @Override
    public void commit() {
        validating = false;
    }

    @Override
    public String describeElement(PGElement p, ConstructionContext cc) {
        return describeDefault(p, cc);
    }

    @Override
    public void finish() {

    }

    @Override
    public String getTypeName() {
        return "point_intersection_of_two_lines";
    }

    @Override
    public void restoreState(Stack v) {
        System.out.println("argumentStack.size() = " + v.size());
        // The stack holds the point with the two lines above it, so the second line comes off
        // first. The lines are passed back to setElements in their first-to-second order.
        LineElement a2 = (LineElement) v.pop();
        LineElement a1 = (LineElement) v.pop();
        PointElement p = (PointElement) v.pop();

        // Note the order here!
        setElements(new PGElement[]{a1, a2});
        // The restored point becomes the output in place of one made by createElements.
        outputs = new PGElement[]{p};
        point = p.vector;
        p.algorithm = this;
    }
}
