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

	/**
	 * A check is made from its inputs alone (the prover and the steps that state an incidence
	 * never call createElements): it gets the element that holds its result here.
	 */
	@Override
	public void setElements(de.telnetec.geometry.PGElement[] pe) {
		super.setElements(pe);
		de.telnetec.geometry.PGElement[] r = results();
		if (r == null || r.length == 0)
			createElements(pe.length > 0 && pe[0] != null ? pe[0].canvas : null);
	}
}
