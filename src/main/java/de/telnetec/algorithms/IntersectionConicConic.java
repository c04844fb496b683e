/*
 * Finds the up to four common points of two conics. It splits degenerate members of their pencil
 * into line pairs and intersects lines across the pairs. setElements stores inputs[0]'s curve as
 * conicB and inputs[1]'s as conicA, and recompute exchanges these references when conicB's
 * determinant is zero. The four results always land in resultPoints in the order line1×line3,
 * line2×line3, line1×line4, line2×line4.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public final class IntersectionConicConic extends ConicIntersectionBase implements Definable {

	de.telnetec.math.ConicCurve conicA, conicB;

	Vec pointA = new Vec(0.0D, 0.0D, 0.0D), roots = new Vec(0.0D, 0.0D, 0.0D);
	/**
	 * Scratch conic that each degenerate member is copied into, normalized and split from.
	 */
	de.telnetec.math.ConicCurve degenerateConic = new de.telnetec.math.ConicCurve();

	Complex detB = new Complex();
	Complex mixedAB = new Complex();
	Complex mixedBA = new Complex();
	Complex detA = new Complex();
	Complex root = new Complex();
	Vec spareVec = new Vec(0.0D, 0.0D, 0.0D);
	Vec extraVec = new Vec(0.0D, 0.0D, 0.0D);
	Vec bufferVec = new Vec(0.0D, 0.0D, 0.0D);
	Vec tempVec = new Vec(0.0D, 0.0D, 0.0D);
	Vec line1 = new Vec(0.0D, 0.0D, 0.0D);
	Vec line2 = new Vec(0.0D, 0.0D, 0.0D);
	Vec line3 = new Vec(0.0D, 0.0D, 0.0D);
	Vec line4 = new Vec(0.0D, 0.0D, 0.0D);

	@Override
	public void finish() {
	}

	public PGElement[] createElements(Dispatcher view) {
		outputs = new PGElement[] { new PointElement(view), new PointElement(view), new PointElement(view),
				new PointElement(view) };
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;
		outputs[2].algorithm = this;
		outputs[3].algorithm = this;
		return outputs;
	}

	public void createFromDefinition(ElementSet s) {
		setElements(new PGElement[] { s.getCircle(0), s.getCircle(1) });
	}

	@Override
	public void setElements(PGElement elements[]) {
		super.setElements(elements);
		try {
			// A failed cast prints the stack trace and leaves conicB and conicA as they were.
			conicB = ((ComplexPoint) inputs[0]).curve;
			conicA = ((ComplexPoint) inputs[1]).curve;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void recompute() {
		detB.setDeterminant(conicB);
		// conicB serves as the coefficient of t in the pencil, so a zero determinant makes the two
		// conics trade roles and the test repeat.
		if (detB.isZero()) {
			de.telnetec.math.ConicCurve swap = conicB;
			conicB = conicA;
			conicA = swap;
			detB.setDeterminant(conicB);
			if (detB.isZero()) {
				// both conics are degenerate: split each into a pair of lines
				swap = conicB;
				conicB = conicA;
				conicA = swap;
				degenerateConic.set(conicB).normalize();
				degenerateConic.splitLines(line1, line2);
				degenerateConic.set(conicA).normalize();
				degenerateConic.splitLines(line3, line4);
				// Every line takes the imaginary flag of either conic, and each point takes that
				// of its two lines.
				line1.setImaginary(conicB.flags | conicA.flags);
				line2.setImaginary(conicB.flags | conicA.flags);
				line3.setImaginary(conicB.flags | conicA.flags);
				line4.setImaginary(conicB.flags | conicA.flags);
				resultPoints[0].setCross(line1, line3).setImaginary(line1.flags | line3.flags);
				resultPoints[1].setCross(line2, line3).setImaginary(line2.flags | line3.flags);
				resultPoints[2].setCross(line1, line4).setImaginary(line1.flags | line4.flags);
				resultPoints[3].setCross(line2, line4).setImaginary(line2.flags | line4.flags);
				return;
			}
		}
		// degenerate members of the pencil conicB * t + conicA come from the roots of a cubic
		mixedBA.setMixedInvariant(conicB, conicA);
		mixedAB.setMixedInvariant(conicA, conicB);
		detA.setDeterminant(conicA);
		// Only the first two of the three roots are used: each degenerate member passes through
		// all common points, so two line pairs are enough.
		roots.setCubicRoots(detB, mixedAB, mixedBA, detA);
		root.setDot(roots, Vec.E1);
		degenerateConic.set(conicB).scale(root).add(conicA);
		degenerateConic.normalize();
		degenerateConic.splitLines(line1, line2);
		root.setDot(roots, Vec.E2);
		degenerateConic.set(conicB).scale(root).add(conicA);
		degenerateConic.normalize();
		degenerateConic.splitLines(line3, line4);
		resultPoints[0].setCross(line1, line3).setImaginary(line1.flags | line3.flags);
		resultPoints[1].setCross(line2, line3).setImaginary(line2.flags | line3.flags);
		resultPoints[2].setCross(line1, line4).setImaginary(line1.flags | line4.flags);
		resultPoints[3].setCross(line2, line4).setImaginary(line2.flags | line4.flags);
		// If the roles were exchanged above, conicA now holds the zero-determinant conic, so this
		// exchange restores the setElements order. If conicA was degenerate from the start, it
		// moves into conicB, and the next recompute exchanges it back at its start.
		if (detA.isZero()) {
			de.telnetec.math.ConicCurve swap = conicB;
			conicB = conicA;
			conicA = swap;
		}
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
		// Any two circles match; no metric flag is checked.
		return set.countCircles() == 2;
	}

	@Override
	public void attach(Vector partsR, PGElement out) {
		// An out matching none of the first three outputs gets index 3.
		int index = outputs[0] == out ? 0 : outputs[1] == out ? 1 : outputs[2] == out ? 2 : 3;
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
	public String describeElement(PGElement e, ConstructionContext context) {
		return describeDefault(e, context);
	}
}
