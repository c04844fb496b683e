/*
 * Intersects a conic with a line, leaving the point computation to the base class. setElements
 * binds inputs[0]'s curve to conicCurve and inputs[1]'s coordinates to lineVec. Until commit is
 * called, containsPoint accepts only points on the segment when the line input is a segment;
 * afterwards it accepts every point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public final class IntersectionConicLine extends IntersectionBase implements Definable {

	/**
	 * True from construction until commit sets it false.
	 */
	private boolean onlyFirstPart;

	public IntersectionConicLine() {
		onlyFirstPart = true;
	}

	public PGElement[] createElements(Dispatcher view) {
		outputs = new PGElement[] { new PointElement(view), new PointElement(view) };
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;
		return outputs;
	}

	@Override
	public void setElements(PGElement elements[]) {
		super.setElements(elements);
		try {
			conicCurve = ((ComplexPoint) inputs[0]).curve;
			lineVec = ((LineElement) inputs[1]).coords;
		} catch (Exception e) {
			// A failed cast prints the stack trace and leaves conicCurve and lineVec as they were.
			e.printStackTrace();
		}
	}

	public void createFromDefinition(ElementSet elementset) {
		setElements(new PGElement[] { elementset.getCircle(0), elementset.getLine(0) });
	}

	public int classifyDefinition(ElementSet set) {
		// Either count above one gives 0. With no line, one circle gives 1 and none gives 3; with
		// one line, no circle gives 2 and one circle gives 3.
		if (set.countLines() <= 1 && set.countCircles() <= 1) {
			if (set.countLines() == 0) {
				if (set.countCircles() == 1)
					return 1;
				else
					return 3;
			}
			if (set.countCircles() == 0)
				return 2;
			else
				return 3;
		} else {
			return 0;
		}
	}
	public boolean matchesDefinition(ElementSet set) {
		return set.countLines() == 1 && set.countCircles() == 1;
	}

	@Override
	public void attach(Vector partsR, PGElement out) {
		int index = outputs[0] == out ? 0 : 1;
		ConicPart part = new Incidence();
		part.setElements(new PGElement[] { inputs[0], outputs[index] });
		part.setGeometryHelper(geometryHelper);
		part.updateIncidence();
		partsR.addElement(part);
		part = new Incidence();
		part.setElements(new PGElement[] { inputs[1], outputs[index] });
		part.setGeometryHelper(geometryHelper);
		part.updateIncidence();
		partsR.addElement(part);
	}

	@Override
	public boolean containsPoint(Vec p) {
		// Before commit, a segment input limits results to points it contains; a plain line, or
		// any input after commit, accepts every point.
		if (onlyFirstPart && inputs[1] instanceof LineSegment)
			return ((LineSegment) inputs[1]).contains(p);
		else
			return true;
	}

	@Override
	public void commit() {
		onlyFirstPart = false;
	}

	@Override
	public String describeElement(PGElement e, ConstructionContext context) {
		return describeDefault(e, context);
	}

	@Override
	public void finish() {
	}
}
