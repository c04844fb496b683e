package de.telnetec.math;

/**
 * A 3x3 matrix with complex entries: a conic (a symmetric matrix), a dual conic, a polarity or a
 * projective transformation. The entries are stored row by row as (real, imaginary) pairs:
 * (a, b) = m00, (c, d) = m01, (e, f) = m02, (g, h) = m10, (i, j) = m11, (k, l) = m12,
 * (m, n) = m20, (o, p) = m21, (q, r) = m22. Most methods change this matrix and return it.
 */
public class ConicCurve implements MathValue {

	public double a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r;

	/** Non-zero where the matrix is imaginary or undefined. */
	public long flags;

	public static final ConicCurve IDENTITY = new ConicCurve().setIdentity();

	public static final ConicCurve identity = IDENTITY, INITIAL = IDENTITY;

	public static final ConicCurve ZERO = new ConicCurve();

	public ConicCurve() {
	}

	public ConicCurve(Complex m00, Complex m01, Complex m02, Complex m10, Complex m11, Complex m12, Complex m20,
			Complex m21, Complex m22) {
		set(m00, m01, m02, m10, m11, m12, m20, m21, m22);
	}

	// ---- the entries as an array of 18 doubles

	double[] toArray() {
		return new double[] { a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r };
	}

	ConicCurve fromArray(double[] x) {
		return setMatrix(x[0], x[1], x[2], x[3], x[4], x[5], x[6], x[7], x[8], x[9], x[10], x[11], x[12], x[13], x[14],
				x[15], x[16], x[17]);
	}

	private static double re(double[] x, int row, int col) {
		return x[2 * (3 * row + col)];
	}

	private static double im(double[] x, int row, int col) {
		return x[2 * (3 * row + col) + 1];
	}

	/** The product x y of two arrays. */
	private static double[] product(double[] x, double[] y) {
		double[] z = new double[18];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++) {
				double sr = 0, si = 0;
				for (int t = 0; t < 3; t++) {
					double ar = re(x, row, t), ai = im(x, row, t), br = re(y, t, col), bi = im(y, t, col);
					sr += ar * br - ai * bi;
					si += ar * bi + ai * br;
				}
				z[2 * (3 * row + col)] = sr;
				z[2 * (3 * row + col) + 1] = si;
			}
		return z;
	}

	/** The adjugate of x: adj(x) x = det(x) I. */
	private static double[] adjugate(double[] x) {
		double[] z = new double[18];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++) {
				// cofactor of (col, row)
				int r1 = (col + 1) % 3, r2 = (col + 2) % 3, c1 = (row + 1) % 3, c2 = (row + 2) % 3;
				double pr = re(x, r1, c1) * re(x, r2, c2) - im(x, r1, c1) * im(x, r2, c2);
				double pi = re(x, r1, c1) * im(x, r2, c2) + im(x, r1, c1) * re(x, r2, c2);
				double qr = re(x, r1, c2) * re(x, r2, c1) - im(x, r1, c2) * im(x, r2, c1);
				double qi = re(x, r1, c2) * im(x, r2, c1) + im(x, r1, c2) * re(x, r2, c1);
				z[2 * (3 * row + col)] = pr - qr;
				z[2 * (3 * row + col) + 1] = pi - qi;
			}
		return z;
	}

	static double detRe(double[] x) {
		double[] adj = adjugate(x);
		double s = 0;
		for (int t = 0; t < 3; t++)
			s += re(x, 0, t) * re(adj, t, 0) - im(x, 0, t) * im(adj, t, 0);
		return s;
	}

	static double detIm(double[] x) {
		double[] adj = adjugate(x);
		double s = 0;
		for (int t = 0; t < 3; t++)
			s += re(x, 0, t) * im(adj, t, 0) + im(x, 0, t) * re(adj, t, 0);
		return s;
	}

	// ---- formula value

	@Override
	public int getType() {
		return GEOMETRIC;
	}

	@Override
	public MathValue copy() {
		return new ConicCurve().set(this);
	}

	public MathValue toValue() {
		return copy();
	}

	// ---- setting

	public ConicCurve set(ConicCurve x) {
		flags = x.flags;
		return setMatrix(x.a, x.b, x.c, x.d, x.e, x.f, x.g, x.h, x.i, x.j, x.k, x.l, x.m, x.n, x.o, x.p, x.q, x.r);
	}

	public ConicCurve assign(ConicCurve x) {
		return set(x);
	}

	public ConicCurve copyFrom(ConicCurve x) {
		return set(x);
	}

	public ConicCurve set(Complex m00, Complex m01, Complex m02, Complex m10, Complex m11, Complex m12, Complex m20,
			Complex m21, Complex m22) {
		return setMatrix(m00.re, m00.im, m01.re, m01.im, m02.re, m02.im, m10.re, m10.im, m11.re, m11.im, m12.re, m12.im,
				m20.re, m20.im, m21.re, m21.im, m22.re, m22.im);
	}

	public ConicCurve setEntries(Complex m00, Complex m01, Complex m02, Complex m10, Complex m11, Complex m12,
			Complex m20, Complex m21, Complex m22) {
		return set(m00, m01, m02, m10, m11, m12, m20, m21, m22);
	}

	public ConicCurve setMatrix(double a, double b, double c, double d, double e, double f, double g, double h,
			double i, double j, double k, double l, double m, double n, double o, double p, double q, double r) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.e = e;
		this.f = f;
		this.g = g;
		this.h = h;
		this.i = i;
		this.j = j;
		this.k = k;
		this.l = l;
		this.m = m;
		this.n = n;
		this.o = o;
		this.p = p;
		this.q = q;
		this.r = r;
		return this;
	}

	/** All entries zero. */
	public ConicCurve reset() {
		flags = 0;
		return setMatrix(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	public ConicCurve setIdentity() {
		return setMatrix(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0);
	}

	/** The matrix with the columns u, v and w. */
	public ConicCurve setColumns(Vec u, Vec v, Vec w) {
		return setMatrix(u.xRe, u.xIm, v.xRe, v.xIm, w.xRe, w.xIm, u.yRe, u.yIm, v.yRe, v.yIm, w.yRe, w.yIm, u.zRe,
				u.zIm, v.zRe, v.zIm, w.zRe, w.zIm);
	}

	/** The diagonal matrix of the entries of v. */
	public ConicCurve setDiagonal(Vec v) {
		return setMatrix(v.xRe, v.xIm, 0, 0, 0, 0, 0, 0, v.yRe, v.yIm, 0, 0, 0, 0, 0, 0, v.zRe, v.zIm);
	}

	/** The matrix of x -> v × x. */
	public ConicCurve setCrossMatrix(Vec v) {
		return setMatrix(0, 0, -v.zRe, -v.zIm, v.yRe, v.yIm, v.zRe, v.zIm, 0, 0, -v.xRe, -v.xIm, -v.yRe, -v.yIm,
				v.xRe, v.xIm, 0, 0);
	}

	public ConicCurve setTranslation(Vec v) {
		return setCrossMatrix(v);
	}

	/** The cross matrix of the line v: it maps every point x to the meet of v and the line x. */
	public ConicCurve setFromLine(Vec v) {
		return setCrossMatrix(v);
	}

	/** u vᵀ; after symmetrize, the degenerate conic of the two lines u and v. */
	public ConicCurve fromLines(Vec u, Vec v) {
		double[] x = { u.xRe, u.xIm, u.yRe, u.yIm, u.zRe, u.zIm };
		double[] y = { v.xRe, v.xIm, v.yRe, v.yIm, v.zRe, v.zIm };
		double[] z = new double[18];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++) {
				z[2 * (3 * row + col)] = x[2 * row] * y[2 * col] - x[2 * row + 1] * y[2 * col + 1];
				z[2 * (3 * row + col) + 1] = x[2 * row] * y[2 * col + 1] + x[2 * row + 1] * y[2 * col];
			}
		return fromArray(z);
	}

	public ConicCurve setLinePair(Vec u, Vec v) {
		return fromLines(u, v).symmetrize();
	}

	/** (M + Mᵀ) / 2 */
	public ConicCurve symmetrize() {
		double[] x = toArray();
		double[] z = new double[18];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++) {
				z[2 * (3 * row + col)] = (re(x, row, col) + re(x, col, row)) / 2;
				z[2 * (3 * row + col) + 1] = (im(x, row, col) + im(x, col, row)) / 2;
			}
		return fromArray(z);
	}

	// ---- algebra

	/**
	 * this = the cofactor matrix of x (the transposed adjugate, det(x) x⁻ᵀ): for a point map it is
	 * the matching line map; for a symmetric conic its dual. x may be this.
	 */
	public ConicCurve adjoint(ConicCurve x) {
		return fromArray(adjugate(x.toArray())).transpose();
	}

	public ConicCurve adjointOf(ConicCurve x) {
		return adjoint(x);
	}

	public ConicCurve setAdjoint(ConicCurve x) {
		return adjoint(x);
	}

	public ConicCurve setAdjugate(ConicCurve x) {
		return adjoint(x);
	}

	public ConicCurve assignAdjoint(ConicCurve x) {
		return adjoint(x);
	}

	/**
	 * this = x⁻ᵀ, the cofactor matrix over the determinant: the inverse of x as the row-vector maps
	 * apply it (v x⁻¹ = x⁻ᵀ v); transpose it for the plain inverse. x may be this. A singular x
	 * leaves its cofactor matrix.
	 */
	public ConicCurve setInverse(ConicCurve x) {
		double[] y = x.toArray();
		double dr = detRe(y), di = detIm(y);
		adjoint(x);
		double nn = dr * dr + di * di;
		if (nn > 0)
			scale(dr / nn, -di / nn);
		return this;
	}

	public ConicCurve assignInverse(ConicCurve x) {
		return setInverse(x);
	}

	public ConicCurve invert() {
		return setInverse(this);
	}

	public ConicCurve transpose() {
		return setMatrix(a, b, g, h, m, n, c, d, i, j, o, p, e, f, k, l, q, r);
	}

	/** this = this x */
	public ConicCurve multiply(ConicCurve x) {
		return fromArray(product(toArray(), x.toArray()));
	}

	public ConicCurve times(ConicCurve x) {
		return multiply(x);
	}

	public ConicCurve add(ConicCurve x) {
		double[] y = toArray(), z = x.toArray();
		for (int t = 0; t < 18; t++)
			y[t] += z[t];
		return fromArray(y);
	}

	public ConicCurve combineWith(ConicCurve x) {
		return add(x);
	}

	public ConicCurve addSkew(ConicCurve x) {
		return add(x);
	}

	public ConicCurve scale(double s) {
		double[] y = toArray();
		for (int t = 0; t < 18; t++)
			y[t] *= s;
		return fromArray(y);
	}

	public ConicCurve scale(double sr, double si) {
		double[] y = toArray();
		for (int t = 0; t < 18; t += 2) {
			double u = y[t], v = y[t + 1];
			y[t] = u * sr - v * si;
			y[t + 1] = u * si + v * sr;
		}
		return fromArray(y);
	}

	public ConicCurve scale(Complex s) {
		return scale(s.re, s.im);
	}

	public ConicCurve multiply(Complex s) {
		return scale(s.re, s.im);
	}

	/** The Frobenius norm. */
	public double norm() {
		double s = 0;
		for (double x : toArray())
			s += x * x;
		return Math.sqrt(s);
	}

	/**
	 * Scales to norm 1. A matrix whose largest entry is not real is also turned by that entry's
	 * phase, so a real conic times a complex factor (a circle through the circular points) comes
	 * out real: the views read the real parts.
	 */
	public ConicCurve normalize() {
		double s = norm();
		if (s > 0 && !Double.isInfinite(s)) {
			double[] x = toArray();
			int big = 0;
			for (int u = 2; u < 18; u += 2)
				if (Math.hypot(x[u], x[u + 1]) > Math.hypot(x[big], x[big + 1]))
					big = u;
			double bm = Math.hypot(x[big], x[big + 1]);
			if (Math.abs(x[big + 1]) > 1e-12 * bm)
				return scale(x[big] / bm / s, -x[big + 1] / bm / s);
			scale(1.0 / s);
		}
		return this;
	}

	public ConicCurve rescale() {
		return normalize();
	}

	// ---- flags

	public boolean setFlags(long fl) {
		flags = fl;
		return norm() > 0;
	}

	public boolean setDegenerate(long fl) {
		return setFlags(fl);
	}

	public boolean setState(long fl) {
		return setFlags(fl);
	}

	// ---- splitting

	/**
	 * Adds to this symmetric matrix B = xᵀ A x, where x is the cross matrix of a line (see
	 * setFromLine), the multiple of x that makes it of rank one; decompose then gives the two
	 * points where the line meets the conic A.
	 */
	public ConicCurve adjustWith(ConicCurve x) {
		double[] lv = { x.o, x.p, x.e, x.f, x.g, x.h };
		return fromArray(rankOne(toArray(), lv));
	}

	/**
	 * Adds the multiple of the cross matrix of v that makes x of rank one, where x is a degenerate
	 * symmetric matrix whose double point is v (up to scale).
	 */
	private static double[] rankOne(double[] x, double[] v) {
		// the index where v is largest
		int t = 0;
		double best = -1;
		for (int s = 0; s < 3; s++) {
			double w = v[2 * s] * v[2 * s] + v[2 * s + 1] * v[2 * s + 1];
			if (w > best) {
				best = w;
				t = s;
			}
		}
		if (best <= 0)
			return x;
		double[] adj = adjugate(x);
		// alpha = sqrt(-adj_tt) / v_t
		Complex alpha = new Complex(-re(adj, t, t), -im(adj, t, t)).sqrt().divide(v[2 * t], v[2 * t + 1]);
		ConicCurve cm = new ConicCurve().setCrossMatrix(new Vec().set(v[0], v[1], v[2], v[3], v[4], v[5]));
		cm.scale(alpha);
		double[] y = cm.toArray();
		for (int s = 0; s < 18; s++)
			y[s] += x[s];
		return y;
	}

	/**
	 * Splits this matrix of rank one, u vᵀ, into its factors: the row of its largest entry is v,
	 * which goes to first, the column is u, which goes to second.
	 */
	public void decompose(Vec first, Vec second) {
		double[] x = toArray();
		int br = 0, bc = 0;
		double best = -1;
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++) {
				double w = re(x, row, col) * re(x, row, col) + im(x, row, col) * im(x, row, col);
				if (w > best) {
					best = w;
					br = row;
					bc = col;
				}
			}
		first.set(re(x, br, 0), im(x, br, 0), re(x, br, 1), im(x, br, 1), re(x, br, 2), im(x, br, 2));
		second.set(re(x, 0, bc), im(x, 0, bc), re(x, 1, bc), im(x, 1, bc), re(x, 2, bc), im(x, 2, bc));
	}

	/** Splits this degenerate conic into its two lines. */
	public void splitLines(Vec first, Vec second) {
		double[] x = toArray();
		double[] adj = adjugate(x);
		// the double point is a column of the adjugate, -p pᵀ
		int t = 0;
		double best = -1;
		for (int s = 0; s < 3; s++) {
			double w = Math.hypot(re(adj, s, s), im(adj, s, s));
			if (w > best) {
				best = w;
				t = s;
			}
		}
		double size = norm();
		if (best > 1e-12 * size * size) {
			Complex beta = new Complex(-re(adj, t, t), -im(adj, t, t)).sqrt();
			double[] pv = new double[6];
			for (int s = 0; s < 3; s++) {
				Complex w = new Complex(re(adj, s, t), im(adj, s, t)).divide(beta);
				pv[2 * s] = w.re;
				pv[2 * s + 1] = w.im;
			}
			x = rankOne(x, pv);
		}
		new ConicCurve().fromArray(x).decompose(first, second);
	}

	public void factorLines(Vec first, Vec second) {
		splitLines(first, second);
	}

	// ---- intersections

	/** The two points where the line v meets this conic. */
	public void intersectLine(Vec v, Vec out1, Vec out2) {
		ConicCurve cm = new ConicCurve().setFromLine(v);
		ConicCurve bm = new ConicCurve().set(cm).transpose().multiply(this).multiply(cm);
		bm.adjustWith(cm).decompose(out1, out2);
	}

	public void intersect(Vec v, Vec out1, Vec out2) {
		intersectLine(v, out1, out2);
	}

	/**
	 * Where the vector v meets this matrix as a quadratic form: for a dual conic and a point, the
	 * two tangents from the point.
	 */
	public void tangents(Vec v, Vec out1, Vec out2) {
		intersectLine(v, out1, out2);
	}

	public void computeLines(Vec v, Vec out1, Vec out2) {
		intersectLine(v, out1, out2);
	}

	/** The two points where the polar of the point v meets this conic: the tangent points from v. */
	public void mapPoint(Vec v, Vec out1, Vec out2) {
		intersectLine(new Vec().multiply(this, v), out1, out2);
	}

	/** The two points where this circle meets the circle x, on their radical axis. */
	public void intersectCircle(ConicCurve x, Vec out1, Vec out2) {
		double[] s = toArray(), t = x.toArray();
		double[] dd = new double[18];
		// dd = x00 this - this00 x
		for (int u = 0; u < 18; u += 2) {
			dd[u] = t[0] * s[u] - t[1] * s[u + 1] - (s[0] * t[u] - s[1] * t[u + 1]);
			dd[u + 1] = t[0] * s[u + 1] + t[1] * s[u] - (s[0] * t[u + 1] + s[1] * t[u]);
		}
		Vec line = new Vec().set(2 * dd[4], 2 * dd[5], 2 * dd[10], 2 * dd[11], dd[16], dd[17]);
		if (line.isZero()) {
			out1.clear();
			out2.clear();
			return;
		}
		intersectLine(line.normalize(), out1, out2);
	}

	/** The four points where this conic meets the conic x. */
	public void intersectConic(ConicCurve x, Vec out1, Vec out2, Vec out3, Vec out4) {
		ConicCurve ca = new ConicCurve().set(this).normalize(), cb = new ConicCurve().set(x).normalize();
		Complex detA = new Complex().setDeterminant(ca), detB = new Complex().setDeterminant(cb);
		Vec l1 = new Vec(), l2 = new Vec(), l3 = new Vec(), l4 = new Vec();
		if (detB.abs() < 1e-12 && detA.abs() < 1e-12) {
			ca.splitLines(l1, l2);
			cb.splitLines(l3, l4);
		} else {
			if (detB.abs() < detA.abs()) {
				ConicCurve s = ca;
				ca = cb;
				cb = s;
				Complex t = detA;
				detA = detB;
				detB = t;
			}
			// det(t cb + ca) = t³ detB + t² [ca, cb] + t [cb, ca] + detA
			Complex mixAB = new Complex().setMixedInvariant(ca, cb), mixBA = new Complex().setMixedInvariant(cb, ca);
			Complex[] roots = Cubic.roots(detB, mixAB, mixBA, detA);
			new ConicCurve().set(cb).scale(roots[0]).add(ca).normalize().splitLines(l1, l2);
			new ConicCurve().set(cb).scale(roots[1]).add(ca).normalize().splitLines(l3, l4);
		}
		out1.cross(l1, l3);
		out2.cross(l2, l3);
		out3.cross(l1, l4);
		out4.cross(l2, l4);
	}

	// ---- tests and text

	public boolean isEqual(ConicCurve x) {
		double[] s = toArray(), t = x.toArray();
		for (int u = 0; u < 18; u++)
			if (Math.abs(s[u] - t[u]) > 1e-12 * Math.max(1.0, Math.abs(s[u])))
				return false;
		return true;
	}

	/**
	 * Whether the matrix is real up to a common complex factor and not zero (the element is drawn
	 * only then; ComplexPoint.isTraceable keeps the answer in lociRender, as a point keeps
	 * Vec.isReal).
	 */
	public boolean hasChanged() {
		double[] x = toArray();
		int big = 0;
		for (int u = 2; u < 18; u += 2)
			if (Math.hypot(x[u], x[u + 1]) > Math.hypot(x[big], x[big + 1]))
				big = u;
		double size = norm(), cr = x[big] / Math.hypot(x[big], x[big + 1]), ci = -x[big + 1] / Math.hypot(x[big], x[big + 1]);
		if (!(size > 0) || Double.isInfinite(size))
			return false;
		double imag = 0;
		for (int u = 0; u < 18; u += 2)
			imag += Math.abs(x[u] * ci + x[u + 1] * cr);
		return imag <= 1e-8 * size;
	}

	@Override
	public String toText() {
		StringBuilder sb = new StringBuilder("[");
		double[] x = toArray();
		for (int row = 0; row < 3; row++) {
			sb.append(row == 0 ? "[" : ", [");
			for (int col = 0; col < 3; col++)
				sb.append(col == 0 ? "" : ", ").append(Complex.format(re(x, row, col), im(x, row, col), null));
			sb.append("]");
		}
		return sb.append("]").toString();
	}

	@Override
	public String toString() {
		return toText();
	}
	/** The square of the Frobenius norm: the sum of the squares of all parts of all entries. */
	public double normSquared() {
		double s = 0;
		for (double x : toArray())
			s += x * x;
		return s;
	}

	/** Whether the entries differ by at most 1e-6 (a locus compares saved circles so). */
	public boolean approxEquals(ConicCurve x) {
		double[] s = toArray(), t = x.toArray();
		for (int u = 0; u < 18; u++)
			if (!(Math.abs(s[u] - t[u]) <= 1e-6))
				return false;
		return true;
	}
}
