package de.telnetec.math;

/**
 * Roots of complex polynomials of degree three and two, for the pencils of two conics.
 */
final class Cubic {

	private Cubic() {
	}

	/** The roots of a t³ + b t² + c t + d; where a is zero the two roots of the quadratic, the first twice. */
	static Complex[] roots(Complex a, Complex b, Complex c, Complex d) {
		if (a.abs() <= 1e-14 * (b.abs() + c.abs() + d.abs())) {
			Complex[] q = quadratic(b, c, d);
			return new Complex[] { q[0], q[1], new Complex(q[0]) };
		}
		Complex bb = new Complex(b).divide(a), cc = new Complex(c).divide(a), dd = new Complex(d).divide(a);
		// t = s - bb/3 gives s³ + p s + q = 0
		Complex shift = new Complex(bb).scale(1.0 / 3.0);
		Complex bb2 = new Complex(bb).multiply(bb);
		Complex p = new Complex(cc).subtract(new Complex(bb2).scale(1.0 / 3.0));
		Complex q = new Complex(bb2).multiply(bb).scale(2.0 / 27.0).subtract(new Complex(bb).multiply(cc).scale(1.0 / 3.0))
				.add(dd);
		Complex p3 = new Complex(p).multiply(p).multiply(p).scale(1.0 / 27.0);
		Complex disc = new Complex(q).multiply(q).scale(0.25).add(p3).sqrt();
		Complex halfQ = new Complex(q).scale(-0.5);
		Complex w = new Complex(halfQ).add(disc);
		Complex w2 = new Complex(halfQ).subtract(disc);
		if (w2.abs() > w.abs())
			w = w2;
		Complex u = cbrt(w);
		Complex[] r = new Complex[3];
		double[][] omega = { { 1, 0 }, { -0.5, Math.sqrt(3) / 2 }, { -0.5, -Math.sqrt(3) / 2 } };
		for (int n = 0; n < 3; n++) {
			Complex un = new Complex(u).multiply(new Complex(omega[n][0], omega[n][1]));
			Complex s = new Complex(un);
			if (!un.isZero())
				s.subtract(new Complex(p).divide(new Complex(un).scale(3.0)));
			r[n] = s.subtract(shift);
			polish(r[n], bb, cc, dd);
		}
		return r;
	}

	/** The roots of a t² + b t + c. */
	static Complex[] quadratic(Complex a, Complex b, Complex c) {
		if (a.abs() <= 1e-14 * (b.abs() + c.abs())) {
			Complex t = b.isZero() ? new Complex() : new Complex(c).divide(b).negate();
			return new Complex[] { t, new Complex(t) };
		}
		Complex disc = new Complex(b).multiply(b).subtract(new Complex(a).multiply(c).scale(4.0)).sqrt();
		// avoid cancellation: q = -(b + sign disc) / 2
		Complex s = new Complex(b).add(disc);
		Complex s2 = new Complex(b).subtract(disc);
		if (s2.abs() > s.abs())
			s = s2;
		Complex qq = s.scale(-0.5);
		Complex r1 = new Complex(qq).divide(a);
		Complex r2 = qq.isZero() ? new Complex(r1) : new Complex(c).divide(qq);
		return new Complex[] { r1, r2 };
	}

	private static Complex cbrt(Complex w) {
		double r = Math.cbrt(w.abs());
		double phi = Math.atan2(w.im, w.re) / 3.0;
		return new Complex(r * Math.cos(phi), r * Math.sin(phi));
	}

	/** A few Newton steps on t³ + b t² + c t + d. */
	private static void polish(Complex t, Complex b, Complex c, Complex d) {
		for (int n = 0; n < 3; n++) {
			Complex f = new Complex(t).add(b).multiply(t).add(c).multiply(t).add(d);
			Complex df = new Complex(t).scale(3.0).add(new Complex(b).scale(2.0)).multiply(t).add(c);
			if (df.abs() < 1e-300)
				return;
			Complex step = f.divide(df);
			if (step.isInvalid())
				return;
			t.subtract(step);
		}
	}
}
