package de.telnetec.math;

import java.text.Format;

/**
 * A mutable complex number. Most methods change this number and return it, so calls can be
 * chained: {@code a.set(b).multiply(c).sqrt()}. It is also a formula value of type 2.
 */
public class Complex implements MathValue {

	/** Tolerance of the zero tests. */
	static final double EPS = 1e-10;

	public double re, im;

	public static final Complex ZERO = new Complex();

	public static final Complex zero = ZERO;

	/** Zero entry for setEntries. */
	public static final Complex BLANK = ZERO;

	public static final Complex ONE = new Complex(1.0);

	/** Marks an appearance value that keeps its default. */
	public static final Complex DEFAULT = new Complex(Double.NaN, Double.NaN);

	/**
	 * The colour a text element's setAppearance puts in place of the file's colour: palette index
	 * 1 (black), the default text colour of StyleDefaults. PGElement.setAppearance truncates the
	 * colour to an int index, so NaN here would become index 0, white.
	 */
	public static final Complex DEFAULT_VALUE = new Complex(1.0);

	public Complex() {
	}

	public Complex(double re) {
		this.re = re;
	}

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public Complex(Complex c) {
		this.re = c.re;
		this.im = c.im;
	}

	// ---- formula value

	@Override
	public int getType() {
		return COMPLEX;
	}

	@Override
	public int getKind() {
		return COMPLEX;
	}

	@Override
	public int typeCode() {
		return COMPLEX;
	}

	@Override
	public int getTypeId() {
		return COMPLEX;
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public boolean isLessThan(MathValue other) {
		return other instanceof Complex && re < ((Complex) other).re;
	}

	@Override
	public boolean toBoolean() {
		return !isZero();
	}

	@Override
	public MathValue copy() {
		return new Complex(this);
	}

	@Override
	public Double asDouble() {
		return re;
	}

	@Override
	public boolean isUndefined() {
		return Double.isNaN(re) || Double.isNaN(im);
	}

	// ---- text

	/** Writes re + im i with the given format (a java.text.Format), or plainly where it is none. */
	public static String format(double re, double im, Object format) {
		String r = format instanceof Format ? ((Format) format).format(re) : Double.toString(re);
		if (im == 0.0)
			return r;
		String i = format instanceof Format ? ((Format) format).format(Math.abs(im)) : Double.toString(Math.abs(im));
		return r + (im < 0 ? " - " : " + ") + i + "*i";
	}

	public String format() {
		return format(re, im, null);
	}

	@Override
	public String toText() {
		return format();
	}

	/** The number as "re,im", as construction files store it. */
	public String serialize() {
		return re + "," + im;
	}

	@Override
	public String toString() {
		return format();
	}

	// ---- accessors and tests

	public double getReal() {
		return re;
	}

	public double real() {
		return re;
	}

	public double doubleValue() {
		return re;
	}

	public double getImag() {
		return im;
	}

	public double imag() {
		return im;
	}

	public double abs() {
		return Math.hypot(re, im);
	}

	public double getNorm() {
		return abs();
	}

	public boolean isZero() {
		return re == 0.0 && im == 0.0;
	}

	public boolean isNearZero() {
		return abs() < 1e-6;
	}

	public boolean isNegligible() {
		return abs() < EPS;
	}

	public boolean isInvalid() {
		return Double.isNaN(re) || Double.isNaN(im) || Double.isInfinite(re) || Double.isInfinite(im);
	}

	public boolean isPositive() {
		return re > 0.0;
	}

	public boolean isEqual(Complex c) {
		return Math.abs(re - c.re) < EPS && Math.abs(im - c.im) < EPS;
	}

	// ---- setters

	public Complex set(Complex c) {
		re = c.re;
		im = c.im;
		return this;
	}

	public Complex assign(Complex c) {
		return set(c);
	}

	public Complex copy(Complex c) {
		return set(c);
	}

	public Complex set(double re, double im) {
		this.re = re;
		this.im = im;
		return this;
	}

	public Complex assign(double re, double im) {
		return set(re, im);
	}

	public Complex set(double re) {
		return set(re, 0.0);
	}

	public Complex setReal(double re) {
		return set(re, 0.0);
	}

	public Complex assign(int n) {
		return set(n, 0.0);
	}

	/** Takes the x coordinate of the affine complex point p. */
	public Complex assign(Vec2 p) {
		return set(p.xRe, p.xIm);
	}

	public Complex setZero() {
		return set(0.0, 0.0);
	}

	/** The n-th power of i. */
	public Complex setUnit(int n) {
		switch (((n % 4) + 4) % 4) {
		case 0:
			return set(1.0, 0.0);
		case 1:
			return set(0.0, 1.0);
		case 2:
			return set(-1.0, 0.0);
		default:
			return set(0.0, -1.0);
		}
	}

	// ---- arithmetic

	public Complex add(Complex c) {
		re += c.re;
		im += c.im;
		return this;
	}

	public Complex add(double d) {
		re += d;
		return this;
	}

	public Complex add(Complex a, Complex b) {
		return set(a.re + b.re, a.im + b.im);
	}

	public Complex setSum(Complex a, Complex b) {
		return add(a, b);
	}

	public Complex subtract(Complex c) {
		re -= c.re;
		im -= c.im;
		return this;
	}

	public Complex sub(Complex a, Complex b) {
		return set(a.re - b.re, a.im - b.im);
	}

	public Complex multiply(Complex c) {
		return set(re * c.re - im * c.im, re * c.im + im * c.re);
	}

	public Complex multiply(double d) {
		return scale(d);
	}

	public Complex mul(Complex c) {
		return multiply(c);
	}

	public Complex mul(Complex a, Complex b) {
		return set(a.re * b.re - a.im * b.im, a.re * b.im + a.im * b.re);
	}

	public Complex setProduct(Complex a, Complex b) {
		return mul(a, b);
	}

	public Complex divide(double r, double i) {
		double n = r * r + i * i;
		return set((re * r + im * i) / n, (im * r - re * i) / n);
	}

	public Complex divideBy(double r, double i) {
		return divide(r, i);
	}

	public Complex divide(Complex c) {
		return divide(c.re, c.im);
	}

	public Complex divide(double d) {
		re /= d;
		im /= d;
		return this;
	}

	public Complex div(Complex a, Complex b) {
		double n = b.re * b.re + b.im * b.im;
		return set((a.re * b.re + a.im * b.im) / n, (a.im * b.re - a.re * b.im) / n);
	}

	public Complex setQuotient(Complex a, Complex b) {
		return div(a, b);
	}

	public Complex scale(double d) {
		re *= d;
		im *= d;
		return this;
	}

	public Complex scaleBy(double d) {
		return scale(d);
	}

	public Complex negate() {
		return set(-re, -im);
	}

	/** The square root with non-negative real part. */
	public Complex sqrt() {
		double r = abs();
		double a = Math.sqrt((r + Math.abs(re)) / 2.0);
		if (a == 0.0)
			return set(0.0, 0.0);
		if (re >= 0.0)
			return set(a, im / (2.0 * a));
		return set(Math.abs(im) / (2.0 * a), im < 0.0 ? -a : a);
	}

	public Complex exp(Complex c) {
		double e = Math.exp(c.re);
		return set(e * Math.cos(c.im), e * Math.sin(c.im));
	}

	public Complex setExp(Complex c) {
		return exp(c);
	}

	/** The principal logarithm. */
	public Complex log(Complex c) {
		return set(Math.log(c.abs()), Math.atan2(c.im, c.re));
	}

	public Complex sin(Complex c) {
		return set(Math.sin(c.re) * Math.cosh(c.im), Math.cos(c.re) * Math.sinh(c.im));
	}

	public Complex assignSin(Complex c) {
		return sin(c);
	}

	public Complex cos(Complex c) {
		return set(Math.cos(c.re) * Math.cosh(c.im), -Math.sin(c.re) * Math.sinh(c.im));
	}

	public Complex assignCos(Complex c) {
		return cos(c);
	}

	/** Multiplies this by e to the power c. */
	public Complex timesExp(Complex c) {
		return multiply(new Complex().exp(c));
	}

	public Complex round() {
		return set(Math.round(re), Math.round(im));
	}

	/** Rounds both parts to n decimals. */
	public Complex roundTo(int n) {
		double s = Math.pow(10, n);
		return set(Math.round(re * s) / s, Math.round(im * s) / s);
	}

	/** Takes the real part into [0, 1), as a fraction of a full turn. */
	public Complex wrap() {
		re -= Math.floor(re);
		return this;
	}

	/** this = a + b c */
	public Complex combine(Complex a, Complex b, Complex c) {
		double r = a.re + b.re * c.re - b.im * c.im;
		double i = a.im + b.re * c.im + b.im * c.re;
		return set(r, i);
	}

	/** Real part of (a + b i)(c + d i) for complex a, b, c, d: ac - bd. */
	public Complex productReal(Complex a, Complex b, Complex c, Complex d) {
		double r = a.re * c.re - a.im * c.im - (b.re * d.re - b.im * d.im);
		double i = a.re * c.im + a.im * c.re - (b.re * d.im + b.im * d.re);
		return set(r, i);
	}

	/** Imaginary part of (a + b i)(c + d i) for complex a, b, c, d: ad + bc. */
	public Complex productImag(Complex a, Complex b, Complex c, Complex d) {
		double r = a.re * d.re - a.im * d.im + b.re * c.re - b.im * c.im;
		double i = a.re * d.im + a.im * d.re + b.re * c.im + b.im * c.re;
		return set(r, i);
	}

	/** A radius is a non-negative real number where it is real: drops noise and the sign. */
	public Complex normalizeRadius() {
		if (Math.abs(im) < EPS * Math.max(1.0, Math.abs(re)))
			im = 0.0;
		if (re < 0.0 || (re == 0.0 && im < 0.0))
			negate();
		return this;
	}

	public Complex normalizeDistance() {
		return normalizeRadius();
	}

	/** (a : b) times (c : d) as homogeneous pairs, into (e : f). */
	public static void multiplyHomogeneous(Complex a, Complex b, Complex c, Complex d, Complex e, Complex f) {
		double er = a.re * c.re - a.im * c.im, ei = a.re * c.im + a.im * c.re;
		double fr = b.re * d.re - b.im * d.im, fi = b.re * d.im + b.im * d.re;
		e.set(er, ei);
		f.set(fr, fi);
	}

	public static void multiplyPair(Complex a, Complex b, Complex c, Complex d, Complex e, Complex f) {
		multiplyHomogeneous(a, b, c, d, e, f);
	}

	/** (a : b) minus (c : d) as homogeneous pairs, (ad - cb : bd), into (e : f). */
	public static void subtractHomogeneous(Complex a, Complex b, Complex c, Complex d, Complex e, Complex f) {
		double er = a.re * d.re - a.im * d.im - (c.re * b.re - c.im * b.im);
		double ei = a.re * d.im + a.im * d.re - (c.re * b.im + c.im * b.re);
		double fr = b.re * d.re - b.im * d.im, fi = b.re * d.im + b.im * d.re;
		e.set(er, ei);
		f.set(fr, fi);
	}

	public static void subtractPair(Complex a, Complex b, Complex c, Complex d, Complex e, Complex f) {
		subtractHomogeneous(a, b, c, d, e, f);
	}

	// ---- from vectors and matrices

	/** The determinant of the matrix with rows a, b, c. */
	public Complex det(Vec a, Vec b, Vec c) {
		Vec t = new Vec().cross(b, c);
		return dot(a, t);
	}

	public Complex determinant(Vec a, Vec b, Vec c) {
		return det(a, b, c);
	}

	public Complex setDeterminant(Vec a, Vec b, Vec c) {
		return det(a, b, c);
	}

	public Complex setTripleProduct(Vec a, Vec b, Vec c) {
		return det(a, b, c);
	}

	public Complex set(Vec a, Vec b, Vec c) {
		return det(a, b, c);
	}

	public Complex setDeterminant(ConicCurve m) {
		double[] d = m.toArray();
		return set(ConicCurve.detRe(d), ConicCurve.detIm(d));
	}

	/** The bilinear product a·b, without conjugation. */
	public Complex dot(Vec a, Vec b) {
		double r = a.xRe * b.xRe - a.xIm * b.xIm + a.yRe * b.yRe - a.yIm * b.yIm + a.zRe * b.zRe - a.zIm * b.zIm;
		double i = a.xRe * b.xIm + a.xIm * b.xRe + a.yRe * b.yIm + a.yIm * b.yRe + a.zRe * b.zIm + a.zIm * b.zRe;
		return set(r, i);
	}

	public Complex setDot(Vec a, Vec b) {
		return dot(a, b);
	}

	public Complex assignDot(Vec a, Vec b) {
		return dot(a, b);
	}

	/** The quadratic form vᵀ m v. */
	public Complex evaluate(ConicCurve m, Vec v) {
		return dot(v, new Vec().multiply(m, v));
	}

	public Complex computeFrom(ConicCurve m, Vec v) {
		return evaluate(m, v);
	}

	public Complex assignQuadratic(ConicCurve m, Vec v) {
		return evaluate(m, v);
	}

	/** The quadratic form at v, free of the scales of v and m: zero where v lies on the conic. */
	public Complex setDistance(ConicCurve m, Vec v) {
		evaluate(m, v);
		double s = v.norm();
		double n = m.norm();
		if (s == 0.0 || n == 0.0)
			return this;
		return scale(1.0 / (s * s * n));
	}

	/** The Euclidean distance of the points a and b. */
	public Complex setDistance(Vec a, Vec b) {
		Vec p = new Vec(a).dehomogenize(), q = new Vec(b).dehomogenize();
		Complex dx = new Complex(p.xRe - q.xRe, p.xIm - q.xIm);
		Complex dy = new Complex(p.yRe - q.yRe, p.yIm - q.yIm);
		dx.multiply(dx);
		dy.multiply(dy);
		return set(dx).add(dy).sqrt();
	}

	public Complex computeFrom(Vec a, Vec b) {
		return setDistance(a, b);
	}

	/**
	 * The corner at b of the path a, b, c: the logarithm of the turn from direction b - a to
	 * direction c - b. The imaginary part is the signed turning angle.
	 */
	public Complex compute(Vec a, Vec b, Vec c) {
		Vec p = new Vec(a).dehomogenize(), q = new Vec(b).dehomogenize(), r = new Vec(c).dehomogenize();
		Complex d1 = new Complex(q.xRe - p.xRe, q.yRe - p.yRe);
		Complex d2 = new Complex(r.xRe - q.xRe, r.yRe - q.yRe);
		return log(d2.divide(d1));
	}

	/**
	 * Where the point b lies on the line l, measured from the point a along the direction of l:
	 * (b - a)·(-l.y, l.x) in affine coordinates. Ratios of two positions do not depend on the
	 * scale of l.
	 */
	public Complex assignPosition(Vec a, Vec b, Vec l) {
		Vec p = new Vec(a).dehomogenize(), q = new Vec(b).dehomogenize();
		Complex dx = new Complex(q.xRe - p.xRe, q.xIm - p.xIm), dy = new Complex(q.yRe - p.yRe, q.yIm - p.yIm);
		dx.multiply(new Complex(-l.yRe, -l.yIm));
		dy.multiply(new Complex(l.xRe, l.xIm));
		return set(dx).add(dy);
	}

	public Complex setY(Vec v) {
		return set(v.yRe, v.yIm);
	}

	public Complex setZ(Vec v) {
		return set(v.zRe, v.zIm);
	}

	private Complex entry(ConicCurve m, int row, int col) {
		double[] d = m.toArray();
		int k = 2 * (3 * row + col);
		return set(d[k], d[k + 1]);
	}

	public Complex setXX(ConicCurve m) {
		return entry(m, 0, 0);
	}

	public Complex setXY(ConicCurve m) {
		return entry(m, 0, 1);
	}

	public Complex setYX(ConicCurve m) {
		return entry(m, 1, 0);
	}

	public Complex setYY(ConicCurve m) {
		return entry(m, 1, 1);
	}

	public Complex setM00(ConicCurve m) {
		return entry(m, 0, 0);
	}

	public Complex setM01(ConicCurve m) {
		return entry(m, 0, 1);
	}

	public Complex setM02(ConicCurve m) {
		return entry(m, 0, 2);
	}

	public Complex setM10(ConicCurve m) {
		return entry(m, 1, 0);
	}

	public Complex setM11(ConicCurve m) {
		return entry(m, 1, 1);
	}

	public Complex setM12(ConicCurve m) {
		return entry(m, 1, 2);
	}

	public Complex setM20(ConicCurve m) {
		return entry(m, 2, 0);
	}

	public Complex setM21(ConicCurve m) {
		return entry(m, 2, 1);
	}

	public Complex setM22(ConicCurve m) {
		return entry(m, 2, 2);
	}

	/** The coefficient of x² of the conic m. */
	public Complex setLeadingCoefficient(ConicCurve m) {
		return entry(m, 0, 0);
	}

	public Complex setFromConic(ConicCurve m) {
		return entry(m, 0, 0);
	}

	/**
	 * The mixed invariant trace(adj(b) a): det(t b + a) = t³ det b + t² [a, b] + t [b, a] + det a,
	 * where [a, b] is setMixedInvariant(a, b).
	 */
	public Complex setMixedInvariant(ConicCurve a, ConicCurve b) {
		double[] p = new ConicCurve().adjoint(b).toArray(), q = a.toArray();
		double r = 0.0, i = 0.0;
		for (int row = 0; row < 3; row++)
			for (int k = 0; k < 3; k++) {
				int s = 2 * (3 * row + k), t = 2 * (3 * k + row);
				r += p[s] * q[t] - p[s + 1] * q[t + 1];
				i += p[s] * q[t + 1] + p[s + 1] * q[t];
			}
		return set(r, i);
	}

	/** this = this c, under the name the steps use for a complex factor. */
	public Complex scaleBy(Complex c) {
		return multiply(c);
	}

	/** set(re, im), under the name the Area step uses. */
	public Complex setParts(double re, double im) {
		return set(re, im);
	}

	/** this = this / r for a real r. */
	public Complex divideBy(double r) {
		return divideBy(r, 0.0);
	}

	/** this = det(m), under the name the Area step uses. */
	public Complex setDeterminantOf(ConicCurve m) {
		return setDeterminant(m);
	}
}
