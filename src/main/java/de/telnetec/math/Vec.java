package de.telnetec.math;

import java.io.PrintWriter;
import java.text.Format;
import java.util.Random;

/**
 * A homogeneous 3-vector with complex entries: a point or a line of the complex projective plane.
 * The cross product of two points is the line that joins them, the cross product of two lines the
 * point where they meet. Most methods change this vector and return it, so calls can be chained:
 * {@code a.set(b).normalize().add(c)}.
 */
public class Vec implements MathValue {

	/** Relative tolerance of the tests. */
	static final double EPS = 1e-10;

	private static final Random RANDOM = new Random();

	public double xRe, xIm, yRe, yIm, zRe, zIm;

	/** Non-zero where the vector is imaginary or undefined; flags are combined with |. */
	public long flags;

	/** 1 for a point, 2 for a line, where the vector is used as a formula value. */
	public int kind;

	public static final Vec ZERO = new Vec();

	/** (1, 0, 0): the point at infinity of the x axis, the line x = 0. */
	public static final Vec i = new Vec(1, 0, 0);

	public static final Vec HORIZONTAL = i, E1 = i, UNIT_X = i;

	/** (0, 1, 0): the point at infinity of the y axis, the line y = 0. */
	public static final Vec j = new Vec(0, 1, 0);

	public static final Vec VERTICAL = j, E2 = j, UNIT_Y = j;

	/** (0, 0, 1): the origin, as a line the line at infinity. */
	public static final Vec k = new Vec(0, 0, 1);

	public static final Vec REFERENCE = k, reference = k, LINE_AT_INFINITY = k, ORIGIN = k, UNIT_Z = k;

	public static final Vec origin = k, BASE = k;

	/** The x axis, y = 0. */
	public static final Vec BASE_LINE = j;

	/** The zero vector, given where there is no point. */
	public static final Vec NONE = ZERO;

	public static final Vec DEFAULT = k, DEFAULT_POSITION = k;

	/** A scratch vector. */
	public static final Vec TEMP = new Vec();

	public Vec() {
	}

	public Vec(double x, double y, double z) {
		xRe = x;
		yRe = y;
		zRe = z;
	}

	public Vec(Complex x, Complex y, Complex z) {
		set(x.re, x.im, y.re, y.im, z.re, z.im);
	}

	public Vec(Vec v) {
		set(v);
	}

	// ---- formula value

	@Override
	public int getType() {
		return GEOMETRIC;
	}

	@Override
	public int getKind() {
		return GEOMETRIC;
	}

	@Override
	public int typeCode() {
		return GEOMETRIC;
	}

	@Override
	public int getTypeId() {
		return GEOMETRIC;
	}

	@Override
	public boolean isGeometric() {
		return true;
	}

	@Override
	public boolean isUndefined() {
		return isInvalid();
	}

	@Override
	public MathValue copy() {
		Vec v = new Vec(this);
		v.kind = kind;
		return v;
	}

	public MathValue toValue() {
		return copy();
	}

	public MathValue toProjectiveValue() {
		return copy();
	}

	public MathValue toDisplayValue() {
		return new Vec(this).normalizeForDisplay();
	}

	// ---- setting

	/** Copies the entries and the flags of v. */
	public Vec set(Vec v) {
		xRe = v.xRe;
		xIm = v.xIm;
		yRe = v.yRe;
		yIm = v.yIm;
		zRe = v.zRe;
		zIm = v.zIm;
		flags = v.flags;
		return this;
	}

	public Vec assign(Vec v) {
		return set(v);
	}

	public Vec copyFrom(Vec v) {
		return set(v);
	}

	/** Real entries. */
	public Vec set(double x, double y, double z) {
		return set(x, 0.0, y, 0.0, z, 0.0);
	}

	/** Real x and y; z stays. */
	public Vec set(double x, double y) {
		return set(x, 0.0, y, 0.0, zRe, zIm);
	}

	public Vec assign(double x, double y, double z) {
		return set(x, y, z);
	}

	public Vec setCoordinates(double x, double y, double z) {
		return set(x, y, z);
	}

	public Vec setXYZ(double x, double y, double z) {
		return set(x, y, z);
	}

	public Vec set(double xRe, double xIm, double yRe, double yIm, double zRe, double zIm) {
		this.xRe = xRe;
		this.xIm = xIm;
		this.yRe = yRe;
		this.yIm = yIm;
		this.zRe = zRe;
		this.zIm = zIm;
		return this;
	}

	public Vec setComponents(double xRe, double xIm, double yRe, double yIm, double zRe, double zIm) {
		return set(xRe, xIm, yRe, yIm, zRe, zIm);
	}

	/** The affine point p as (x, y, 1). */
	public Vec setFrom(Vec2 p) {
		return set(p.xRe, p.xIm, p.yRe, p.yIm, 1.0, 0.0);
	}

	/**
	 * A fresh generic vector (random real entries, as randomize): the steps cross a line with it
	 * to get a point on the line (the regular polygons' arcs).
	 */
	public Vec reset() {
		flags = 0;
		return randomize();
	}

	/** All entries zero. */
	public Vec clear() {
		flags = 0;
		return set(0, 0, 0, 0, 0, 0);
	}

	// ---- arithmetic

	public Vec add(Vec v) {
		return set(xRe + v.xRe, xIm + v.xIm, yRe + v.yRe, yIm + v.yIm, zRe + v.zRe, zIm + v.zIm);
	}

	public Vec subtract(Vec v) {
		return set(xRe - v.xRe, xIm - v.xIm, yRe - v.yRe, yIm - v.yIm, zRe - v.zRe, zIm - v.zIm);
	}

	public Vec subtract(Vec a, Vec b) {
		return set(a.xRe - b.xRe, a.xIm - b.xIm, a.yRe - b.yRe, a.yIm - b.yIm, a.zRe - b.zRe, a.zIm - b.zIm);
	}

	public Vec difference(Vec a, Vec b) {
		return subtract(a, b);
	}

	public Vec scale(double d) {
		return set(xRe * d, xIm * d, yRe * d, yIm * d, zRe * d, zIm * d);
	}

	public Vec scale(double r, double s) {
		return set(xRe * r - xIm * s, xRe * s + xIm * r, yRe * r - yIm * s, yRe * s + yIm * r, zRe * r - zIm * s,
				zRe * s + zIm * r);
	}

	public Vec scale(Complex c) {
		return scale(c.re, c.im);
	}

	public Vec multiply(Complex c) {
		return scale(c.re, c.im);
	}

	public Vec conjugate() {
		return set(xRe, -xIm, yRe, -yIm, zRe, -zIm);
	}

	/** Drops the imaginary parts. */
	public Vec toReal() {
		return set(xRe, 0, yRe, 0, zRe, 0);
	}

	public Vec flipY() {
		yRe = -yRe;
		yIm = -yIm;
		return this;
	}

	/** Random real entries in [-1, 1]. */
	public Vec randomize() {
		return set(2 * RANDOM.nextDouble() - 1, 0, 2 * RANDOM.nextDouble() - 1, 0, 2 * RANDOM.nextDouble() - 1, 0);
	}

	/** Adds real noise of size at most d to each entry. */
	public Vec perturb(double d) {
		return set(xRe + d * (2 * RANDOM.nextDouble() - 1), xIm, yRe + d * (2 * RANDOM.nextDouble() - 1), yIm,
				zRe + d * (2 * RANDOM.nextDouble() - 1), zIm);
	}

	/** Drops imaginary parts that are only rounding noise. */
	public Vec clean() {
		double n = norm();
		if (Math.abs(xIm) + Math.abs(yIm) + Math.abs(zIm) <= 1e-8 * n)
			toReal();
		return this;
	}

	/**
	 * this = this x v: the join of this point with v (or the meet of two lines). Conic1P4L joins the
	 * corner of two tangents with the given point, the dual of Conic4P1L's crossWith.
	 */
	public Vec alignWith(Vec v) {
		return crossWith(v);
	}

	// ---- matrices

	/** this = m this */
	public Vec multiply(ConicCurve m) {
		return multiply(m, this);
	}

	public Vec transform(ConicCurve m) {
		return multiply(m, this);
	}

	public Vec applyMatrix(ConicCurve m) {
		return multiply(m, this);
	}

	public Vec apply(ConicCurve m) {
		return multiply(m, this);
	}

	/**
	 * this = v m, v taken as a row (= mᵀ v); with a conic m and a point v, the polar of v. Point
	 * maps hold their matrix transposed (see the translation step), and line maps the cofactor
	 * matrix (ConicCurve.adjoint), so both apply by this product.
	 */
	public Vec multiply(ConicCurve m, Vec v) {
		double[] a = new ConicCurve().set(m).transpose().toArray();
		double[] r = new double[6];
		double[] w = { v.xRe, v.xIm, v.yRe, v.yIm, v.zRe, v.zIm };
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++) {
				int e = 2 * (3 * row + col);
				r[2 * row] += a[e] * w[2 * col] - a[e + 1] * w[2 * col + 1];
				r[2 * row + 1] += a[e] * w[2 * col + 1] + a[e + 1] * w[2 * col];
			}
		return set(r[0], r[1], r[2], r[3], r[4], r[5]);
	}

	public Vec transform(ConicCurve m, Vec v) {
		return multiply(m, v);
	}

	public Vec setProduct(ConicCurve m, Vec v) {
		return multiply(m, v);
	}

	// ---- join and meet

	/** this = a × b: the line through the points a and b, or the meet of the lines a and b. */
	public Vec cross(Vec a, Vec b) {
		double xr = a.yRe * b.zRe - a.yIm * b.zIm - (a.zRe * b.yRe - a.zIm * b.yIm);
		double xi = a.yRe * b.zIm + a.yIm * b.zRe - (a.zRe * b.yIm + a.zIm * b.yRe);
		double yr = a.zRe * b.xRe - a.zIm * b.xIm - (a.xRe * b.zRe - a.xIm * b.zIm);
		double yi = a.zRe * b.xIm + a.zIm * b.xRe - (a.xRe * b.zIm + a.xIm * b.zRe);
		double zr = a.xRe * b.yRe - a.xIm * b.yIm - (a.yRe * b.xRe - a.yIm * b.xIm);
		double zi = a.xRe * b.yIm + a.xIm * b.yRe - (a.yRe * b.xIm + a.yIm * b.xRe);
		return set(xr, xi, yr, yi, zr, zi);
	}

	public Vec setCross(Vec a, Vec b) {
		return cross(a, b);
	}

	/** this = this × v */
	public Vec crossWith(Vec v) {
		return cross(new Vec(this), v);
	}

	public Vec joinWith(Vec v) {
		return crossWith(v);
	}

	/** The join of a and b, divided by the weights wa wb, so that it does not depend on their signs. */
	public Vec join(Vec a, Vec b, double wa, double wb) {
		cross(a, b);
		if (wa * wb != 0.0)
			scale(1.0 / (wa * wb));
		return this;
	}

	/** this = a + b */
	public Vec combine(Vec a, Vec b) {
		return set(a.xRe + b.xRe, a.xIm + b.xIm, a.yRe + b.yRe, a.yIm + b.yIm, a.zRe + b.zRe, a.zIm + b.zIm);
	}

	/** this = a + t b */
	public Vec combine(Vec a, Vec b, Complex t) {
		Vec s = new Vec(b).scale(t);
		return combine(a, s);
	}

	public Vec combine(Vec a, Vec b, double t) {
		Vec s = new Vec(b).scale(t);
		return combine(a, s);
	}

	/** The point a + t (b - a); affine where a and b are finite points. */
	public Vec interpolate(Vec a, Vec b, Complex t) {
		Vec p = new Vec(a), q = new Vec(b);
		if (!p.isAtInfinity() && !q.isAtInfinity()) {
			p.dehomogenize();
			q.dehomogenize();
		}
		q.subtract(p).scale(t);
		long f = a.flags | b.flags;
		set(p.add(q));
		flags = f;
		return this;
	}

	public Vec interpolate(Vec a, Vec b, double t) {
		return interpolate(a, b, new Complex(t));
	}

	/**
	 * The point s p1 + t p2 of the segment from p1 to p2 that contains mid, with p1 and p2 scaled
	 * so that their sum is mid: s = 1, t = 0 gives p1, s = 0, t = 1 gives p2, s = t = 1/2 gives
	 * mid. Where mid is no point of the line p1 p2 (for example the line itself), p1 and p2 are
	 * scaled to 1 on the line base instead (on the line at infinity: the affine segment).
	 */
	public Vec interpolate(Vec base, Vec p1, Vec p2, Vec mid, double s, double t) {
		Vec line = new Vec().cross(p1, p2);
		Complex alpha = new Complex(1.0), beta = new Complex(1.0);
		double n = line.norm();
		boolean onLine = n > 0.0 && !mid.isZero()
				&& new Complex().dot(line, mid).abs() <= 1e-9 * n * mid.norm();
		if (onLine) {
			// mid = alpha p1 + beta p2: mid × p2 = alpha (p1 × p2), p1 × mid = beta (p1 × p2)
			Vec conj = new Vec(line).conjugate();
			alpha.dot(new Vec().cross(mid, p2), conj).scale(1.0 / (n * n));
			beta.dot(new Vec().cross(p1, mid), conj).scale(1.0 / (n * n));
		} else {
			Complex w1 = new Complex().dot(base, p1), w2 = new Complex().dot(base, p2);
			if (!w1.isZero())
				alpha.divide(w1);
			if (!w2.isZero())
				beta.divide(w2);
		}
		Vec a = new Vec(p1).scale(alpha).scale(s), b = new Vec(p2).scale(beta).scale(t);
		long f = p1.flags | p2.flags;
		set(a.add(b));
		flags = f;
		return this;
	}

	public Vec interpolateArc(Vec base, Vec p1, Vec p2, Vec mid, double s, double t) {
		return interpolate(base, p1, p2, mid, s, t);
	}

	/** The midpoint of the finite points a and b: zb a + za b. */
	public Vec setMidpoint(Vec a, Vec b) {
		Vec p = new Vec(a).scale(b.zRe, b.zIm), q = new Vec(b).scale(a.zRe, a.zIm);
		long f = a.flags | b.flags;
		set(p.add(q));
		flags = f;
		return this;
	}

	// ---- normalisation

	/** The Euclidean norm of the six real numbers. */
	public double norm() {
		return Math.sqrt(xRe * xRe + xIm * xIm + yRe * yRe + yIm * yIm + zRe * zRe + zIm * zIm);
	}

	/** Scales to norm 1. */
	public Vec normalize() {
		double n = norm();
		if (n > 0.0 && !Double.isInfinite(n))
			scale(1.0 / n);
		return this;
	}

	public Vec scaleToUnit() {
		return normalize();
	}

	public Vec rescale() {
		return normalize();
	}

	public Vec normalized() {
		return normalize();
	}

	/** Divides by z, so a finite point becomes (x, y, 1). */
	public Vec dehomogenize() {
		if (zRe != 0.0 || zIm != 0.0) {
			double n = zRe * zRe + zIm * zIm;
			scale(zRe / n, -zIm / n);
			zRe = 1.0;
			zIm = 0.0;
		}
		return this;
	}

	public Vec normalizeForDisplay() {
		return isAtInfinity() ? normalize() : dehomogenize();
	}

	/** Divides by the entry of largest modulus, which becomes 1. */
	public Vec normalizeMax() {
		double[] e = largestEntry();
		double n = e[0] * e[0] + e[1] * e[1];
		if (n > 0.0)
			scale(e[0] / n, -e[1] / n);
		return this;
	}

	/** Norm 1, with the entry of largest modulus real and positive. */
	public Vec standardize() {
		double[] e = largestEntry();
		double r = e[0], s = e[1];
		double m = Math.hypot(r, s);
		if (m > 0.0)
			scale(r / m, -s / m);
		return normalize();
	}

	public Vec canonicalize() {
		return standardize();
	}

	// ---- conics

	/** The center of the conic m: the pole of the line at infinity. */
	public Vec setToCenter(ConicCurve m) {
		return multiply(new ConicCurve().adjoint(m), k);
	}

	public Vec setCenterOf(ConicCurve m) {
		return setToCenter(m);
	}

	/**
	 * A point of the conic m: where a random line through its center meets it. Each call gives
	 * another point (Transform maps three of them, ConicParabolaPL five).
	 */
	public Vec setToPointOn(ConicCurve m) {
		Vec c = new Vec().setToCenter(m);
		Vec line = new Vec().cross(c, new Vec().randomize());
		if (line.isZero())
			line.set(j);
		Vec other = new Vec();
		m.intersectLine(line, this, other);
		return this;
	}

	public Vec pointOnConic(ConicCurve m) {
		return setToPointOn(m);
	}

	/** A point of the line l: its meet with a random line, so each call gives another point. */
	public Vec setToPointOn(Vec l) {
		return cross(l, new Vec().randomize());
	}

	public Vec pointOnLine(Vec l) {
		return setToPointOn(l);
	}

	/** (m02, m12, m22): for a circle, the part that stays when the quadratic terms cancel. */
	public Vec setLinearPart(ConicCurve m) {
		double[] a = m.toArray();
		return set(a[4], a[5], a[10], a[11], a[16], a[17]);
	}

	/**
	 * The x·z and y·z coefficients of the quadratic form of m, doubled, and its z·z coefficient:
	 * (4 m02, 4 m12, m22).
	 */
	public Vec setFromConic(ConicCurve m) {
		double[] a = m.toArray();
		return set(4 * a[4], 4 * a[5], 4 * a[10], 4 * a[11], a[16], a[17]);
	}

	/** The three roots of a t³ + b t² + c t + d = 0 as x, y and z. */
	public Vec setCubicRoots(Complex a, Complex b, Complex c, Complex d) {
		Complex[] r = Cubic.roots(a, b, c, d);
		return set(r[0].re, r[0].im, r[1].re, r[1].im, r[2].re, r[2].im);
	}

	/** Where the line through this point and l meets the conic m. */
	public void projectOntoConic(ConicCurve m, Vec l, Vec out1, Vec out2) {
		Vec line = new Vec().cross(this, l);
		m.intersectLine(line, out1, out2);
	}

	/** Where the line through this point and the center l meets the circle m. */
	public void projectOntoCircle(ConicCurve m, Vec l, Vec out1, Vec out2) {
		projectOntoConic(m, l, out1, out2);
	}

	/** The two points where the line through this point and the center of m meets m. */
	public void conicCandidates(ConicCurve m, Vec out1, Vec out2) {
		projectOntoConic(m, new Vec().setToCenter(m), out1, out2);
	}

	// ---- choosing

	/**
	 * Of a and b, the one nearer to this point; a candidate whose imaginary part is more than eps
	 * millionths of its size or that is not finite is left out. Null where none is left.
	 */
	public Vec nearest(Vec a, Vec b, double eps) {
		Vec best = null;
		double d = Double.POSITIVE_INFINITY;
		for (Vec v : new Vec[] { a, b }) {
			if (!v.isCandidate(eps))
				continue;
			double e = distance(v);
			if (best == null || e < d) {
				best = v;
				d = e;
			}
		}
		return best;
	}

	public Vec nearestOfFour(Vec a, Vec b, Vec c, Vec d, double eps) {
		Vec p = nearest(a, b, eps), q = nearest(c, d, eps);
		if (p == null)
			return q;
		if (q == null)
			return p;
		return distance(p) <= distance(q) ? p : q;
	}

	private boolean isCandidate(double eps) {
		return !isZero() && !isInvalid() && isReal(eps * 1e-6);
	}

	// ---- flags

	/** Sets the flags; tells whether this vector is usable, that is, not zero. */
	public boolean setFlags(long f) {
		flags = f;
		return !isZero();
	}

	public boolean setImaginary(long f) {
		return setFlags(f);
	}

	public boolean setComplex(long f) {
		return setFlags(f);
	}

	public boolean setState(long f) {
		return setFlags(f);
	}

	public boolean setDegenerate(long f) {
		return setFlags(f);
	}


	/** Sets the real part of x. */
	public Vec setX(double x) {
		xRe = x;
		return this;
	}

	/** Sets the real part of y. */
	public Vec setY(double y) {
		yRe = y;
		return this;
	}

	/** Takes over the flags f of the element this vector was made from. */
	public Vec adjust(long f) {
		flags = f;
		return this;
	}

	/**
	 * Sets the flags: the tag of a solution. A solution that is real up to a complex factor (a
	 * bisector built from square roots may come out as i times a real line) is made real.
	 */
	public Vec setTag(int f) {
		flags = f;
		return realPhase();
	}

	/** the same as setTag. */
	public Vec roundTo(int f) {
		return setTag(f);
	}

	/**
	 * Divides out the phase of the entry of largest modulus, folded into (-pi/2, pi/2] so that a
	 * real vector keeps its sign; the vector then stands for the same point or line.
	 */
	private Vec realPhase() {
		double[] e = largestEntry();
		double r = e[0], s = e[1];
		if (s == 0.0)
			return this;
		if (r < 0 || (r == 0 && s < 0)) {
			r = -r;
			s = -s;
		}
		double m = Math.hypot(r, s);
		return scale(r / m, -s / m);
	}

	/** The entry of largest modulus, as {real part, imaginary part}. */
	private double[] largestEntry() {
		double ax = xRe * xRe + xIm * xIm, ay = yRe * yRe + yIm * yIm, az = zRe * zRe + zIm * zIm;
		if (ax >= ay && ax >= az)
			return new double[] { xRe, xIm };
		return ay >= az ? new double[] { yRe, yIm } : new double[] { zRe, zIm };
	}

	/** Whether the real part of the Hermitian product with v is positive. */
	public boolean isAlignedWith(Vec v) {
		return xRe * v.xRe + xIm * v.xIm + yRe * v.yRe + yIm * v.yIm + zRe * v.zRe + zIm * v.zIm > 0;
	}

	public boolean sameDirection(Vec v) {
		return isAlignedWith(v);
	}

	/**
	 * This point minus the nearer of the points where the line through it and the center of m
	 * meets m, in affine coordinates; norm() is then the distance from the conic.
	 */
	public Vec sub(ConicCurve m) {
		Vec a = new Vec(), b = new Vec();
		conicCandidates(m, a, b);
		Vec near = distance(a) <= distance(b) ? a : b;
		dehomogenize();
		if (!near.isAtInfinity())
			near.dehomogenize();
		subtract(near);
		zRe = 0.0;
		zIm = 0.0;
		return this;
	}

	// ---- tests

	public boolean isZero() {
		return norm() < 1e-12;
	}

	public boolean isInvalid() {
		double n = xRe + xIm + yRe + yIm + zRe + zIm;
		return Double.isNaN(n) || Double.isInfinite(n);
	}

	public boolean isDegenerate() {
		return isZero() || isInvalid();
	}

	public boolean isAtInfinity() {
		return Math.hypot(zRe, zIm) <= EPS * norm();
	}

	public boolean isReal() {
		return isReal(1e-8);
	}

	private boolean isReal(double tol) {
		return Math.abs(xIm) + Math.abs(yIm) + Math.abs(zIm) <= tol * norm();
	}

	/** For a line: more vertical than horizontal. */
	public boolean isSteep() {
		return Math.hypot(xRe, xIm) > Math.hypot(yRe, yIm);
	}

	/** Equal entries. */
	public boolean isEqual(Vec v) {
		return xRe == v.xRe && xIm == v.xIm && yRe == v.yRe && yIm == v.yIm && zRe == v.zRe && zIm == v.zIm;
	}

	/** The same projective point or line: this × v vanishes. */
	public boolean isSame(Vec v) {
		double n = norm() * v.norm();
		return new Vec().cross(this, v).norm() <= 1e-8 * n;
	}

	public boolean sameAs(Vec v) {
		return isSame(v);
	}

	public boolean coincides(Vec v) {
		return isSame(v);
	}

	public boolean matches(Vec v) {
		return isSame(v);
	}

	public boolean approxEquals(Vec v) {
		return isSame(v);
	}

	public boolean equalsApprox(Vec v) {
		return isSame(v);
	}

	public boolean isClose(Vec v) {
		return isSame(v);
	}

	// ---- numbers and text

	/**
	 * The Euclidean distance of two finite points; infinite where one of them is at infinity and
	 * the other is not.
	 */
	public double distance(Vec v) {
		boolean a = isAtInfinity(), b = v.isAtInfinity();
		if (a || b) {
			if (!(a && b))
				return Double.POSITIVE_INFINITY;
			return new Vec().cross(this, v).norm() / (norm() * v.norm());
		}
		Vec p = new Vec(this).dehomogenize(), q = new Vec(v).dehomogenize();
		return Math.sqrt(sq(p.xRe - q.xRe) + sq(p.xIm - q.xIm) + sq(p.yRe - q.yRe) + sq(p.yIm - q.yIm));
	}

	private static double sq(double d) {
		return d * d;
	}

	/** "[x, y, z]", the numbers written with the given java.text.Format (plainly where null). */
	public String format(Format f) {
		return "[" + Complex.format(xRe, xIm, f) + ", " + Complex.format(yRe, yIm, f) + ", "
				+ Complex.format(zRe, zIm, f) + "]";
	}

	@Override
	public String toText() {
		return format(null);
	}

	public String getLabel() {
		return toText();
	}

	/** Writes the vector as construction files hold it: homogeneous coordinates of complex numbers. */
	public void writeXml(PrintWriter w) {
		w.print("<homogeneous_coordinates>");
		double[] c = { xRe, xIm, yRe, yIm, zRe, zIm };
		for (int t = 0; t < 6; t += 2)
			w.print("<complex><double>" + c[t] + "</double><double>" + c[t + 1] + "</double></complex>");
		w.println("</homogeneous_coordinates>");
	}

	public String toDisplayString() {
		return toText();
	}

	@Override
	public String toString() {
		return toText();
	}

	/** this = this × v, under the name the segment steps use for it. */
	public Vec multiply(Vec v) {
		return crossWith(v);
	}

	/** toText, under the name the free steps use. */
	public String format() {
		return toText();
	}

	/** this = this / d (every entry divided by the real number d) */
	public Vec divide(double d) {
		return scale(1.0 / d);
	}
}
