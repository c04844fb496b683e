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

	/**
	 * The parameter t of the point p on the arc from start to end through middle, as x (y is 0):
	 * p is (1 - t) start + t end with start and end scaled so that their sum is middle (see
	 * Vec.interpolate with six arguments), or, where middle is no point of the line, with z = 1.
	 */
	public Vec2 projectOnArc(Vec start, Vec end, Vec middle, Vec p) {
		Vec line = new Vec().cross(start, end);
		double n = line.norm();
		Vec conj = new Vec(line).conjugate();
		Complex alpha = new Complex(1.0), beta = new Complex(1.0);
		if (n > 0.0 && !middle.isZero() && new Complex().dot(line, middle).abs() <= 1e-9 * n * middle.norm()) {
			alpha.dot(new Vec().cross(middle, end), conj);
			beta.dot(new Vec().cross(start, middle), conj);
		} else {
			// affine: start and end scaled to z = 1
			if (start.zRe != 0.0 || start.zIm != 0.0)
				alpha.divide(start.zRe, start.zIm);
			if (end.zRe != 0.0 || end.zIm != 0.0)
				beta.divide(end.zRe, end.zIm);
		}
		Vec a = new Vec(start).scale(alpha), b = new Vec(end).scale(beta);
		Vec ab = new Vec().cross(a, b).conjugate();
		// p = c1 a + c2 b: p × b = c1 (a × b), a × p = c2 (a × b)
		Complex c1 = new Complex().dot(new Vec().cross(p, b), ab);
		Complex c2 = new Complex().dot(new Vec().cross(a, p), ab);
		Complex sum = new Complex(c1).add(c2);
		Complex t = sum.isZero() ? new Complex() : c2.divide(sum);
		return set(t.re, t.im, 0.0, 0.0);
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
