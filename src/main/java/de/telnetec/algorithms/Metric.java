package de.telnetec.algorithms;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The Euclidean metric on homogeneous points with complex coordinates.
 */
final class Metric {

	private Metric() {
	}

	/**
	 * Writes the squared distance of a and b to out: (ax/az - bx/bz)^2 + (ay/az - by/bz)^2,
	 * computed in complex numbers. Returns false when a point is at infinity, so there is no
	 * distance.
	 */
	static boolean computeDistance(Vec a, Vec b, Complex out) {
		Complex az = new Complex(a.zRe, a.zIm), bz = new Complex(b.zRe, b.zIm);
		if (az.isZero() || bz.isZero())
			return false;
		Complex dx = new Complex(a.xRe, a.xIm).divide(az).subtract(new Complex(b.xRe, b.xIm).divide(bz));
		Complex dy = new Complex(a.yRe, a.yIm).divide(az).subtract(new Complex(b.yRe, b.yIm).divide(bz));
		out.set(dx.multiply(new Complex(dx)).add(dy.multiply(new Complex(dy))));
		return true;
	}
}
