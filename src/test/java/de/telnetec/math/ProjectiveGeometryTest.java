/*
 * Checks the projective algebra in Vec, Complex, ConicCurve and ConicSolver against cases small
 * enough to work by hand. Each test builds homogeneous points, lines or conics, runs one operation
 * that writes into a target object, and measures the result with incidence or onConic instead of
 * comparing raw vectors. Homogeneous vectors are fixed only up to scale, so checks on incidence
 * divide by both norms. Where a result has a closed form, it is dehomogenized and compared
 * coordinate by coordinate.
 */
package de.telnetec.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the construction steps rest on: join and meet, the conic through five points,
 * intersections of conics and lines, inverses.
 */
public class ProjectiveGeometryTest {

	/**
	 * Used with incidence and the dehomogenized coordinates; the conic–conic check below uses 1e-7
	 * instead.
	 */
	private static final double TOL = 1e-9;

	/** |v·w| relative to the sizes of v and w. */
	private static double incidence(Vec v, Vec w) {
		// This is |cos| of the angle between the two vectors, so scaling either vector by any
		// nonzero factor gives the same value.
		return new Complex().dot(v, w).abs() / (v.norm() * w.norm());
	}

	private static double onConic(ConicCurve m, Vec v) {
		return new Complex().setDistance(m, v).abs();
	}

	@Test
	public void joinOfTwoPointsPassesThroughBothAndMeetLiesOnBothLines() {
		Vec p = new Vec(1, 2, 1), q = new Vec(-3, 5, 2);
		// The cross product is orthogonal to both factors, so line·p and line·q are both zero.
		Vec line = new Vec().cross(p, q);
		assertEquals(0, incidence(line, p), TOL);
		assertEquals(0, incidence(line, q), TOL);

		Vec g = new Vec(1, -1, 0), h = new Vec(0, 1, -2);
		// g is x − y = 0 and h is y − 2 = 0; g × h = ((−1)(−2) − 0·1, 0·0 − 1·(−2), 1·1 − (−1)·0)
		// = (2, 2, 1), so dividing by z leaves (2, 2).
		Vec meet = new Vec().cross(g, h).dehomogenize();
		// x = y and y = 2 meet at (2, 2)
		assertEquals(2, meet.xRe, TOL);
		assertEquals(2, meet.yRe, TOL);
	}

	@Test
	public void conicThroughFivePointsPassesThroughEach() {
		Vec[] pts = { new Vec(1, 0, 1), new Vec(0, 2, 1), new Vec(-1, 0.5, 1), new Vec(3, 1, 1), new Vec(0.5, -2, 1) };
		ConicCurve conic = new ConicCurve();
		// The result is written into conic, the last argument.
		new ConicSolver().throughFive(pts[0], pts[1], pts[2], pts[3], pts[4], conic);
		for (Vec v : pts)
			assertEquals(0, onConic(conic, v), TOL);
		// The zero matrix vanishes at every point, so a norm bound is needed for the five onConic
		// checks to mean anything.
		assertTrue(conic.norm() > 0.5);
	}

	@Test
	public void lineMeetsCircleInTwoRealPoints() {
		// x² + y² - 25 = 0 and the line y = 3
		ConicCurve circle = new ConicCurve().setDiagonal(new Vec(1, 1, -25));
		// 0·x + 1·y − 3 = 0, the line y = 3.
		Vec line = new Vec(0, 1, -3);
		Vec a = new Vec(), b = new Vec();
		circle.intersectLine(line, a, b);
		for (Vec v : new Vec[] { a, b }) {
			assertTrue(v.isReal());
			assertEquals(0, onConic(circle, v), TOL);
			assertEquals(0, incidence(line, v), TOL);
			v.dehomogenize();
			assertEquals(3, v.yRe, TOL);
			// x² = 25 − 9 = 16, so the two points are (±4, 3) and lie 8 apart.
			assertEquals(4, Math.abs(v.xRe), TOL);
		}
		assertEquals(8, a.distance(b), TOL);
	}

	@Test
	public void lineMissingTheCircleMeetsItInTwoComplexPoints() {
		// x² + y² - 1 = 0 and the line x = 2: y = ±i √3
		ConicCurve circle = new ConicCurve().setDiagonal(new Vec(1, 1, -1));
		// x = 2 gives 4 + y² = 1, so y² = −3 and y = ±i√3.
		Vec line = new Vec(1, 0, -2);
		Vec a = new Vec(), b = new Vec();
		circle.intersectLine(line, a, b);
		for (Vec v : new Vec[] { a, b }) {
			assertFalse(v.isReal());
			assertEquals(0, onConic(circle, v), TOL);
			assertEquals(0, incidence(line, v), TOL);
			v.dehomogenize();
			assertEquals(2, v.xRe, TOL);
			assertEquals(0, v.yRe, TOL);
			assertEquals(Math.sqrt(3), Math.abs(v.yIm), TOL);
		}
		// The two points are a conjugate pair, so their imaginary parts cancel.
		assertEquals(0, a.yIm + b.yIm, TOL);
	}

	@Test
	public void twoConicsMeetInFourPointsOnBoth() {
		// Subtracting x² + y² = 4 from x² + 9y² = 9 gives y² = 5/8 and x² = 27/8, which makes four
		// real points.
		ConicCurve circle = new ConicCurve().setDiagonal(new Vec(1, 1, -4));
		ConicCurve ellipse = new ConicCurve().setDiagonal(new Vec(1, 9, -9));
		Vec[] out = { new Vec(), new Vec(), new Vec(), new Vec() };
		circle.intersectConic(ellipse, out[0], out[1], out[2], out[3]);
		for (Vec v : out) {
			assertEquals(0, onConic(circle, v), 1e-7);
			assertEquals(0, onConic(ellipse, v), 1e-7);
		}
	}

	@Test
	public void degenerateConicSplitsIntoItsTwoLines() {
		Vec g = new Vec(1, 2, -1), h = new Vec(3, -1, 4);
		ConicCurve pair = new ConicCurve().setLinePair(g, h);
		Vec l1 = new Vec(), l2 = new Vec();
		pair.splitLines(l1, l2);
		// splitLines fixes no order for the two lines, so both assignments are accepted.
		assertTrue((l1.isSame(g) && l2.isSame(h)) || (l1.isSame(h) && l2.isSame(g)));
	}

	@Test
	public void inverseTimesMatrixIsTheIdentity() {
		// The eighteen arguments are nine complex entries given as (real, imaginary) pairs, as in
		// the circle of ConicRealityTest, so this matrix is complex and not symmetric.
		ConicCurve m = new ConicCurve().setMatrix(2, 1, 0, 0, 1, -1, 3, 0, 1, 2, 0, 0, -1, 0, 4, 0, 5, 1);
		ConicCurve inv = new ConicCurve().setInverse(m);
		assertTrue(inv.transpose().multiply(m).isEqual(new ConicCurve().setIdentity()));
		// the adjoint is the cofactor matrix: its transpose is the inverse times the determinant
		Complex det = new Complex().setDeterminant(m);
		ConicCurve adj = new ConicCurve().adjoint(m).transpose().multiply(m);
		assertTrue(adj.isEqual(new ConicCurve().setIdentity().scale(det)));
	}
}
