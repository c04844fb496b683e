package de.telnetec.math;

/**
 * Something that tells whether coordinates are polar.
 */
public interface PolarSource {

	boolean isPolar();
}
