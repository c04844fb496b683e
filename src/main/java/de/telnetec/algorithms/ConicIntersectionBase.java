package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Vec;

/**
 * A step with four point results (the intersections of two conics): recompute writes them to
 * resultPoints in any order; getArgCount hands each output the result nearest to its position of
 * the last clearCache, so the points keep their labels while the construction is dragged.
 */
public abstract class ConicIntersectionBase extends AbstractAlgorithm {

	/** the four solutions of the last recompute. */
	public final Vec[] resultPoints = { new Vec(0, 0, 0), new Vec(0, 0, 0), new Vec(0, 0, 0), new Vec(0, 0, 0) };

	/** the four results of the last clearCache. */
	protected final Vec[] savedPoints = { new Vec(0, 0, 0), new Vec(0, 0, 0), new Vec(0, 0, 0), new Vec(0, 0, 0) };

	/** for each output, the solution it shows. */
	protected final int[] order = { 0, 1, 2, 3 };

	@Override
	public int getArgCount() {
		// Of the 24 orders the one whose solutions move least from the saved results.
		double best = Double.MAX_VALUE;
		int[] p = { 0, 1, 2, 3 };
		do {
			double d = 0;
			for (int i = 0; i < 4; i++)
				d += BaseAlgorithm.distance(resultPoints[p[i]], savedPoints[i]);
			if (d < best - 1e-12) {
				best = d;
				System.arraycopy(p, 0, order, 0, 4);
			}
		} while (nextPermutation(p));
		PGElement[] r = results();
		for (int i = 0; i < r.length && i < 4; i++)
			if (r[i] instanceof Segment2)
				((Segment2) r[i]).position.assign(resultPoints[order[i]]);
		return r.length;
	}

	@Override
	public void clearCache() {
		for (int i = 0; i < 4; i++)
			savedPoints[i].assign(resultPoints[order[i]]);
	}

	/** the next permutation in lexicographic order; false after the last one. */
	private static boolean nextPermutation(int[] p) {
		int i = p.length - 2;
		while (i >= 0 && p[i] >= p[i + 1])
			i--;
		if (i < 0)
			return false;
		int j = p.length - 1;
		while (p[j] <= p[i])
			j--;
		int t = p[i];
		p[i] = p[j];
		p[j] = t;
		for (int a = i + 1, b = p.length - 1; a < b; a++, b--) {
			t = p[a];
			p[a] = p[b];
			p[b] = t;
		}
		return true;
	}
}
