/*
 * Intersects two circles by turning their pair of equations into a single line, then handing that
 * line and the first circle to the base class's conic-line intersection. createElements reads both
 * curves from the inputs, so the inputs must be set before it runs. recompute rebuilds lineVec,
 * then either delegates or clears both solutions.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public final class IntersectionCircleCircle extends IntersectionBase implements Definable {

	ConicCurve secondConic;
	Vec offset;
	Complex scratch;

	public IntersectionCircleCircle() {
		offset = new Vec(0.0D, 0.0D, 0.0D);
		scratch = new Complex();
		lineVec = new Vec(0.0D, 0.0D, 0.0D);
	}

	@Override
	public void recompute() {
		// radical axis of the two circles
		scratch.setLeadingCoefficient(secondConic);
		// Each circle's linear part is scaled by the other circle's leading coefficient, and the
		// second product is subtracted from the first.
		lineVec.setLinearPart(conicCurve).multiply(scratch);
		scratch.setLeadingCoefficient(conicCurve);
		offset.setLinearPart(secondConic).multiply(scratch);
		lineVec.subtract(offset);
		// Only the z component is halved; the x and y parts keep their full scale.
		lineVec.zRe *= 0.5D;
		lineVec.zIm *= 0.5D;
		lineVec.normalize();
		// Delegates only when setImaginary returns true; otherwise both solution points are
		// cleared.
		if (lineVec.setImaginary(conicCurve.flags | secondConic.flags))
			super.recompute();
		else {
			solutionA.clear();
			solutionB.clear();
		}
	}

	@Override
	public void finish() {
	}

	public PGElement[] createElements(Dispatcher view) {
		outputs = new PGElement[] { new PointElement(view), new PointElement(view) };
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;
		conicCurve = ((ComplexPoint) inputs[0]).curve;
		secondConic = ((ComplexPoint) inputs[1]).curve;
		return outputs;
	}

	public int classifyDefinition(ElementSet set) {
		// More than two circles gives 0, one circle gives 1, and none or two give 2.
		if (set.countCircles() > 2)
			return 0;
		if (set.countCircles() == 0)
			return 2;
		if (set.countCircles() == 1)
			return 1;
		return 2;
	}

	public boolean matchesDefinition(ElementSet set) {
		// Both circles must carry the Euclidean metric flag, whereas IntersectionConicConic
		// accepts any two circles.
		return set.countCircles() == 2 && set.getCircle(0).euclideanMetric && set.getCircle(1).euclideanMetric;
	}

	@Override
	public void attach(Vector partsR, PGElement out) {
		ConicPart part;
		// Any out other than the first output is treated as the second.
		int index = outputs[0] == out ? 0 : 1;
		part = new Incidence();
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

	public void createFromDefinition(ElementSet s) {
		setElements(new PGElement[] { s.getCircle(0), s.getCircle(1) });
	}

	@Override
	public String describeElement(PGElement e, ConstructionContext context) {
		return describeDefault(e, context);
	}
}
