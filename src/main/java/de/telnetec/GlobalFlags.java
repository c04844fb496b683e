package de.telnetec;

/**
 * Program-wide debug switches.
 */
public final class GlobalFlags {

	/** extra output for debugging (log debug lines, locus tracing) */
	public static boolean debugEnabled = Boolean.getBoolean("cinderella.debug");

	/** test conics for lying on a locus (LocusCurve.isCompatibleWith) */
	public static boolean locusChecks = true;

	private GlobalFlags() {
	}
}
