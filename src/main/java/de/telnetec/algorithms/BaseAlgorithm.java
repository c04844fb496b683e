package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Vec;

/**
 * A step with two results (two bisectors, two conics, two intersections) that keeps them apart
 * while the construction is dragged: recompute writes the two raw solutions, getArgCount matches
 * them to the two results of the last step (branch 0 keeps the order, 1 swaps it) and hands them
 * to computeResults; clearCache stores the results as the ones to match next time.
 *
 * The subclasses name the solution vectors differently; each pair of names below refers to the
 * same two vectors.
 */
public abstract class BaseAlgorithm extends AbstractAlgorithm {

	/** the first raw solution of recompute. */
	public final Vec line1 = new Vec(0, 0, 0);
	public final Vec conicOne = line1;
	public final Vec constructible = line1;
	public final Vec firstSolution = line1;
	public final Vec projectionA = line1;

	/** the second raw solution of recompute. */
	public final Vec line2 = new Vec(0, 0, 0);
	public final Vec conicTwo = line2;
	public final Vec constructibleTwo = line2;
	public final Vec secondSolution = line2;
	public final Vec projectionB = line2;

	/** the first and second result stored at the last clearCache. */
	public final Vec vecOne = new Vec(0, 0, 0);
	public final Vec drawFirst = vecOne;
	public final Vec firstResult = vecOne;
	public final Vec vecTwo = new Vec(0, 0, 0);
	public final Vec drawSecond = vecTwo;
	public final Vec secondResult = vecTwo;

	/**
	 * 0 while the raw solutions are in the order of the results, 1 when they are swapped; mode
	 * holds the same value for the steps that read it under that name.
	 */
	public int branch, mode;

	/**
	 * Chooses the branch that moves the two results least from the stored ones and computes the
	 * results from it.
	 */
	@Override
	public int getArgCount() {
		// a step with no results to pick between (Mid in a conic geometry) writes its outputs itself;
		// one not yet given its inputs (a tool's fresh definable) has nothing to compute
		if (getEditCount() == 0 || arguments().length == 0)
			return getOutputCount();
		double keep = distance(line1, vecOne) + distance(line2, vecTwo);
		double swap = distance(line1, vecTwo) + distance(line2, vecOne);
		branch = mode = swap < keep ? 1 : 0;
		computeResults();
		return getOutputCount();
	}

	/** the same as getArgCount. */
	public void updateBranch() {
		getArgCount();
	}

	/** computes the results from the raw solutions in the order of branch. */
	public void computeResults() {
		updateSolutions();
	}

	public void updateSolutions() {
		applyBranch();
	}

	/** writes the raw solutions, in the order of branch, into the outputs. */
	public void applyBranch() {
		Vec a = branch == 0 ? line1 : line2;
		Vec b = branch == 0 ? line2 : line1;
		PGElement[] r = results();
		if (r.length > 0 && r[0] instanceof Segment2)
			((Segment2) r[0]).position.assign(a);
		if (r.length > 1 && r[1] instanceof Segment2)
			((Segment2) r[1]).position.assign(b);
	}

	/** stores the current results as the ones the next solutions are matched to. */
	@Override
	public void clearCache() {
		vecOne.assign(branch == 0 ? line1 : line2);
		vecTwo.assign(branch == 0 ? line2 : line1);
	}

	/** the number of results the user can pick between. */
	public int getEditCount() {
		return 1;
	}

	/**
	 * How far apart two homogeneous vectors are as projective points: 0 when they are multiples
	 * of each other, up to 1 when they are orthogonal.
	 */
	static double distance(Vec a, Vec b) {
		double aa = a.xRe * a.xRe + a.xIm * a.xIm + a.yRe * a.yRe + a.yIm * a.yIm + a.zRe * a.zRe + a.zIm * a.zIm;
		double bb = b.xRe * b.xRe + b.xIm * b.xIm + b.yRe * b.yRe + b.yIm * b.yIm + b.zRe * b.zRe + b.zIm * b.zIm;
		if (aa == 0 || bb == 0)
			return 1;
		// <a, b> with b conjugated
		double re = a.xRe * b.xRe + a.xIm * b.xIm + a.yRe * b.yRe + a.yIm * b.yIm + a.zRe * b.zRe + a.zIm * b.zIm;
		double im = a.xIm * b.xRe - a.xRe * b.xIm + a.yIm * b.yRe - a.yRe * b.yIm + a.zIm * b.zRe - a.zRe * b.zIm;
		return 1 - Math.sqrt((re * re + im * im) / (aa * bb));
	}
}
