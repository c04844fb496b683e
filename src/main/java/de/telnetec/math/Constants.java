package de.telnetec.math;

/**
 * Constant formula values.
 */
public final class Constants {

	/** The number zero. */
	public static final MathValue ZERO = Complex.ZERO;

	private Constants() {
	}
}
