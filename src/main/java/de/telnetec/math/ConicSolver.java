package de.telnetec.math;

/**
 * Conics from five conditions. Everything here is projective, so the same code gives the conic
 * through five points and, read dually, the line conic tangent to five lines.
 */
public class ConicSolver {

	public ConicSolver() {
	}

	/**
	 * The conic through p1 to p5 into out: of the pencil spanned by the line pairs (p1p3, p2p4) and
	 * (p1p4, p2p3), all through p1 to p4, the member through p5.
	 */
	public void throughFive(Vec p1, Vec p2, Vec p3, Vec p4, Vec p5, ConicCurve out) {
		fromPencil(new Vec().cross(p1, p3), new Vec().cross(p2, p4), new Vec().cross(p1, p4),
				new Vec().cross(p2, p3), p5, out);
	}

	/**
	 * The member through p5 of the pencil spanned by the pairs (g1, g2) and (h1, h2): e.g. the
	 * conics touching the line g1 at its point on h1 and g2 at its point on h2 (h1 = h2), or, read
	 * dually, the line conics with the foci g1, g2 when h1, h2 are the circular points.
	 */
	public void fromPencil(Vec g1, Vec g2, Vec h1, Vec h2, Vec p5, ConicCurve out) {
		ConicCurve pairA = linePair(g1, g2);
		ConicCurve pairB = linePair(h1, h2);
		Complex valueA = new Complex().evaluate(pairA, p5);
		Complex valueB = new Complex().evaluate(pairB, p5);
		pairA.scale(valueB);
		pairB.scale(valueA);
		out.set(pairA.add(pairB.scale(-1.0))).normalize();
	}

	public void buildConic(Vec p1, Vec p2, Vec p3, Vec p4, Vec p5, ConicCurve out) {
		throughFive(p1, p2, p3, p4, p5, out);
	}

	/** The symmetric matrix g hᵀ + h gᵀ of the line pair g, h. */
	private static ConicCurve linePair(Vec g, Vec h) {
		ConicCurve m = new ConicCurve().fromLines(g, h);
		return m.add(new ConicCurve().fromLines(h, g));
	}

	/**
	 * The two fixed points of the involution on a line (or in a pencil of lines) that swaps a with
	 * b and c with d: the points x = s a + t b with s² : t² = [c,b][d,b] : [c,a][d,a], where [x,y]
	 * is the determinant of x and y on the line.
	 */
	public void fixedPoints(Vec a, Vec b, Vec c, Vec d, Vec out1, Vec out2) {
		Vec nn = new Vec().cross(a, b);
		if (nn.isZero())
			nn.cross(c, d);
		if (nn.isZero())
			nn.cross(a, c);
		nn.conjugate();
		Complex ca = bracket(c, a, nn), cb = bracket(c, b, nn), da = bracket(d, a, nn), db = bracket(d, b, nn);
		Complex s = new Complex(cb).multiply(db).sqrt();
		Complex t = new Complex(ca).multiply(da).sqrt();
		Vec sa = new Vec(a).scale(s), tb = new Vec(b).scale(t);
		long fl = a.flags | b.flags | c.flags | d.flags;
		out1.combine(tb, sa).normalize();
		out2.combine(tb, sa.scale(-1.0)).normalize();
		out1.flags = fl;
		out2.flags = fl;
	}

	public void findSolutions(Vec a, Vec b, Vec c, Vec d, Vec out1, Vec out2) {
		fixedPoints(a, b, c, d, out1, out2);
	}

	private static Complex bracket(Vec x, Vec y, Vec nn) {
		return new Complex().dot(new Vec().cross(x, y), nn);
	}
}
