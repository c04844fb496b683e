package de.telnetec.math;

/**
 * Shared state of the random moves of a construction: the locus being traced now, if any.
 */
public class Randomizer {

	/** The locus element being traced, or null. */
	public Object currentLocus;
}
