/*
 * Holds the full and short version strings, set once at class load.
 */
package de.telnetec;

public final class Version {
	public static String version;
	public static String shortVersion;

	public Version() {
	}

	static {
		version = "2.6 build 1616 (2012/05/08 18:22)";
		shortVersion = "2.6-1616";
	}
}
