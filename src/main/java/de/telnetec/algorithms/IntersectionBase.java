package de.telnetec.algorithms;

import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;

/**
 * The two intersections of a conic and a line, kept apart while dragging as BaseAlgorithm does.
 */
public abstract class IntersectionBase extends BaseAlgorithm {

	/** the conic and the line that are intersected. */
	public ConicCurve conicCurve;
	public Vec lineVec;

	/** the two intersections (the raw solutions of BaseAlgorithm). */
	public final Vec solutionA = line1;
	public final Vec solutionB = line2;

	@Override
	public void recompute() {
		conicCurve.intersectLine(lineVec, line1, line2);
		line1.setFlags(line1.flags | conicCurve.flags | lineVec.flags);
		line2.setFlags(line2.flags | conicCurve.flags | lineVec.flags);
		// the 001 intersections leave finish empty: the results are written here, on the branch
		// that moves them least, so a step built by Dispatcher.construct has them at once
		updateBranch();
	}
}
