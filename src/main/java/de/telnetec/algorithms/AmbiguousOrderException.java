package de.telnetec.algorithms;

/**
 * Thrown when elements are to be ordered by their distance and two of them are equally near, so
 * no order can be told.
 */
public class AmbiguousOrderException extends Exception {

	/** the difference of the two distances that could not be told apart. */
	private final double difference;

	public AmbiguousOrderException(double difference) {
		super("ambiguous order: distances differ by " + difference);
		this.difference = difference;
	}

	public double getDifference() {
		return difference;
	}
}
