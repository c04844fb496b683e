/*
 * Builds the line through two points as the cross product of their homogeneous coordinates.
 * setElements caches both points and their coordinate vectors. createElements or restoreState
 * supplies the output line, whose coords lineVec aliases, so recompute writes straight into it.
 * attach records that both points lie on the line, and describeElement writes a definition only
 * when exactly one input is marked.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

import java.util.Stack;
import java.util.Vector;

public class Join extends AbstractAlgorithm implements Constructible, Definable, EndpointSource {

	/**
	 * lineVec references the output line's coordinate vector itself, so writes to it change that
	 * line.
	 */
	public Vec firstVec, secondVec, lineVec;
	public PointElement firstPoint;
	public PointElement secondPoint;

	public boolean hasEndpoints() {
		return true;
	}

	public Vec getStartVec() {
		// Endpoints are the coords of the two inputs, read through a Segment2 cast.
		return ((Segment2) getInputs()[0]).coords;
	}

	public Vec getEndVec() {
		return ((Segment2) getInputs()[1]).coords;
	}

	public void recompute() {
		// The line is flagged imaginary if either point is.
		lineVec.setCross(firstVec, secondVec).setImaginary(firstVec.flags | secondVec.flags);
	}

	public int getArity() {
		return 0;
	}

	public IconHandle getTransform() {
		return SelectableFilter.getInstance();
	}

	@Override
	public void setElements(PGElement elements[]) {
		super.setElements(elements);
		// A failed cast prints the stack trace and leaves the remaining fields as they were.
		try {
			firstPoint = (PointElement) inputs[0];
			secondPoint = (PointElement) inputs[1];
			firstVec = ((PointElement) inputs[0]).coords;
			secondVec = ((PointElement) inputs[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(Dispatcher view) {
		outputs = new PGElement[] { new LineElement(view) };
		lineVec = ((LineElement) outputs[0]).coords;
		outputs[0].algorithm = this;
		return outputs;
	}

	public int classifyDefinition(ElementSet set) {
		// More than two points gives 0, one gives 1, and zero or two give 2.
		if (set.countPoints() > 2)
			return 0;
		else if (set.countPoints() == 1)
			return 1;
		else
			return 2;
	}

	public void createFromDefinition(ElementSet s) {
		setElements(new PGElement[] { s.getPoint(0), s.getPoint(1) });
	}

	public boolean matchesDefinition(ElementSet set) {
		if (set.countPoints() == 2)
			return true;
		return false;
	}

	@Override
	public void attach(Vector partsR, PGElement out) {
		ConicPart part = new Incidence();
		part.setElements(new PGElement[] { inputs[0], outputs[0] });
		part.setGeometryHelper(geometryHelper);
		part.updateIncidence();
		partsR.addElement(part);
		part = new Incidence();
		part.setElements(new PGElement[] { inputs[1], outputs[0] });
		part.setGeometryHelper(geometryHelper);
		part.updateIncidence();
		partsR.addElement(part);
	}

	@Override
	public void finish() {
		// When either input is marked, the base finish is skipped.
		if (inputs[0].isMarked() || inputs[1].isMarked())
			return;
		else
			super.finish();
	}

	@Override
	public void restoreState(Stack argumentStack) {
		System.out.println("argumentStack.size() = " + argumentStack.size());

		// The stack is expected to hold, from the top, the second input point, then the first
		// input point, then the output line; hence b goes first into setElements.
		PointElement a = (PointElement) argumentStack.pop();
		PointElement b = (PointElement) argumentStack.pop();
		LineElement line = (LineElement) argumentStack.pop();

		setElements(new PGElement[] { b, a });
		outputs = new PGElement[] { line };
		// Rebinding lineVec to the restored line makes recompute write into it.
		lineVec = line.coords;
		line.algorithm = this;
	}

	@Override
	public String getTypeName() {
		return "line_through_two_points";
	}

	@Override
	public String describeElement(PGElement e, ConstructionContext context) {
		// With only inputs[0] marked, shown as A, and inputs[1] at coords v, this returns
		// "(e):=Through(A,v);"; with both or neither marked it returns null.
		if (inputs[0].isMarked() != inputs[1].isMarked())
			return "(" + e + "):=Through(" + inputs[inputs[0].isMarked() ? 0 : 1] + ","
					+ ((PointElement) inputs[inputs[0].isMarked() ? 1 : 0]).coords + ");";
		return null;
	}
}
