package de.telnetec.math;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ConicCurve.hasChanged: what ComplexPoint.isTraceable keeps in lociRender (drawn only when true). */
public class ConicRealityTest {

	/** the circle x^2 + y^2 - 2x - 2y - 3 = 0 (centre (1, 1), radius sqrt 5) */
	private static ConicCurve circle() {
		return new ConicCurve().setMatrix(1, 0, 0, 0, -1, 0, 0, 0, 1, 0, -1, 0, -1, 0, -1, 0, -3, 0);
	}

	@Test
	public void aRealConicIsDrawnAgainAndAgain() {
		ConicCurve c = circle();
		assertTrue(c.hasChanged());
		assertTrue(c.hasChanged());
		assertTrue(c.scale(0.6, 0.8).hasChanged());
	}

	@Test
	public void aComplexOrZeroConicIsNot() {
		ConicCurve c = circle();
		c.b = 0.5;
		assertFalse(c.hasChanged());
		assertFalse(new ConicCurve().hasChanged());
	}
}
