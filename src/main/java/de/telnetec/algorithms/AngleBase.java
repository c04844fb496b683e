package de.telnetec.algorithms;

import de.telnetec.math.ConicCurve;
import de.telnetec.math.IntValue;
import de.telnetec.math.Vec;

/**
 * Base of the angle step: the angle at a vertex is measured against the two directions of the
 * geometry's absolute conic through the vertex (in Euclidean geometry the two circle points).
 * recompute finds the two directions, getArgCount keeps them in the order of the last step
 * (orientation 0 keeps them, 1 swaps them) and has updateAngle compute the value.
 */
public abstract class AngleBase extends AbstractAlgorithm {

	/** the vertex of the angle. */
	public Vec vertex;

	/** the absolute conic (as a dual conic) of the geometry. */
	public ConicCurve curve;

	/** the two directions of the last recompute. */
	public Vec line1 = new Vec(0, 0, 0), line2 = new Vec(0, 0, 0);

	/** the two directions stored at the last clearCache, in the order used then. */
	public final Vec savedLine1 = new Vec(0, 0, 0), savedLine2 = new Vec(0, 0, 0);

	/** 0 while line1 is the start direction, 1 when the directions are swapped. */
	public int orientation;

	/** the number of extra results the step reports (see getArgCount). */
	public final IntValue counter = new IntValue();

	private final Vec tangent1 = new Vec(0, 0, 0), tangent2 = new Vec(0, 0, 0);

	/** the two tangents from the vertex to the absolute conic. */
	@Override
	public void recompute() {
		curve.computeLines(vertex, tangent1, tangent2);
		tangent1.normalize();
		tangent2.normalize();
		line1 = tangent1;
		line2 = tangent2;
	}

	/** orders the directions after the stored ones and computes the angle. */
	@Override
	public int getArgCount() {
		if (!savedLine1.isZero() || !savedLine2.isZero()) {
			double keep = BaseAlgorithm.distance(line1, savedLine1) + BaseAlgorithm.distance(line2, savedLine2);
			double swap = BaseAlgorithm.distance(line1, savedLine2) + BaseAlgorithm.distance(line2, savedLine1);
			orientation = swap < keep ? 1 : 0;
		}
		updateAngle();
		return counter.value;
	}

	/** computes the angle from the ordered directions. */
	public abstract void updateAngle();
}
