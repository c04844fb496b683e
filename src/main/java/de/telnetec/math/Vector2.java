/*
 * A real plane point built on Point2D.Double whose setters and transforms change it in place and
 * return it, so calls can be chained.
 */
package de.telnetec.math;

import java.awt.geom.Point2D;

/**
 * A real point or vector of the plane: screen and world coordinates.
 */
public class Vector2 extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	public Vector2() {
	}

	public Vector2(double x, double y) {
		super(x, y);
	}

	public Vector2 set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 setCoords(double x, double y) {
		return set(x, y);
	}

	public Vector2 set(Vector2 v) {
		return set(v.x, v.y);
	}

	public Vector2 assign(Vector2 v) {
		return set(v);
	}

	public Vector2 copyFrom(Vector2 v) {
		return set(v);
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public Vector2 add(Vector2 v) {
		return set(x + v.x, y + v.y);
	}

	/** Turns about the origin by the angle a (radians). */
	public Vector2 rotate(double a) {
		// Turns counterclockwise where y points up: rotating (1, 0) by pi/2 gives (0, 1), up to
		// rounding.
		double c = Math.cos(a), s = Math.sin(a);
		return set(c * x - s * y, s * x + c * y);
	}

	public Vector2 translate(double dx, double dy) {
		return set(x + dx, y + dy);
	}

	public Vector2 scale(double s) {
		return set(x * s, y * s);
	}

	/**
	 * Squared distance from Point2D, with no square root: (0, 0) to (3, 4) gives 25.
	 */
	public double distanceSquared(Vector2 v) {
		return distanceSq(v);
	}
}
