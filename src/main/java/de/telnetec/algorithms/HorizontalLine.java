package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * A line through a point in the x direction.
 */
public class HorizontalLine extends DirectedLine {

	@Override
	public Vec getDirection() {
		return Vec.i;
	}
}
