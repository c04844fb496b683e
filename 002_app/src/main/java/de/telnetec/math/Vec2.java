package de.telnetec.math;

/**
 * An affine point with complex coordinates (x, y); a formula value.
 */
public class Vec2 implements MathValue {

	public double xRe, xIm, yRe, yIm;

	public Vec2() {
	}

	public Vec2 set(double xRe, double xIm, double yRe, double yIm) {
		this.xRe = xRe;
		this.xIm = xIm;
		this.yRe = yRe;
		this.yIm = yIm;
		return this;
	}

	/** A real point. */
	public Vec2 set(double x, double y) {
		return set(x, 0.0, y, 0.0);
	}

	/** The affine coordinates of the homogeneous point v. */
	public Vec2 setFrom(Vec v) {
		Vec w = new Vec(v).dehomogenize();
		return set(w.xRe, w.xIm, w.yRe, w.yIm);
	}

	/** The point as the number x + i y. */
	public Complex toComplex() {
		return new Complex(xRe - yIm, xIm + yRe);
	}

	@Override
	public int getType() {
		return GEOMETRIC;
	}

	@Override
	public boolean isGeometric() {
		return true;
	}

	@Override
	public MathValue copy() {
		return new Vec2().set(xRe, xIm, yRe, yIm);
	}

	public MathValue toValue() {
		return copy();
	}

	@Override
	public String toText() {
		return "(" + Complex.format(xRe, xIm, null) + ", " + Complex.format(yRe, yIm, null) + ")";
	}

	@Override
	public String toString() {
		return toText();
	}
}
