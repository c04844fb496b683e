package de.telnetec.algorithms;

/**
 * A point that moves on a conic, used when the geometry measures with a basis (a non-Euclidean
 * geometry): the angle and the projection are the ones of PointOnCircle, taken in the basis's
 * coordinates.
 */
public class PointOnCircleBasis extends PointOnCircle {

	@Override
	public String getTypeName() {
		return "point_on_circle_basis";
	}
}
