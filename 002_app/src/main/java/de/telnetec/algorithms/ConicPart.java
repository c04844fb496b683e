package de.telnetec.algorithms;

import de.telnetec.geometry.LocusCurve;

/**
 * Base of the checks that a construction step implies (a point lies on a line, two elements are
 * equal): the inputs are the elements checked, the output holds the result.
 */
public abstract class ConicPart extends AbstractAlgorithm {

	/** true once the inputs were defined at a check, so the result is known. */
	public boolean certain;

	/** true once both inputs were determinate at a check. */
	public boolean known;

	/** the locus the checked elements lie on, if any. */
	public LocusCurve locus;

	/** runs the check on the current inputs. */
	public void updateIncidence() {
		recompute();
	}

	/** the elements checked. */
	public de.telnetec.geometry.PGElement[] getPoints() {
		return inputs;
	}
	/** takes the elements checked from the set (the construction's name of setElements). */
	public void setArguments(de.telnetec.geometry.ElementSet set) {
		setElements(set.toArray());
	}
}
