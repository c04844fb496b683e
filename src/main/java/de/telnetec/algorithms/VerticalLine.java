package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * A line through a point in the y direction.
 */
public class VerticalLine extends DirectedLine {

	@Override
	public Vec getDirection() {
		return Vec.j;
	}
}
