package de.telnetec.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.ScriptCompiler;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.TransformBase;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A few construction steps run the way the kernel runs them: inputs, outputs, recompute; free
 * points are dragged through their Free interface.
 */
public class ConstructionStepsTest {
	/** the settings the program loads at its start. */
	@BeforeClass
	public static void loadPreferences() {
		app.ui.Preferences.loadDefault();
	}


	private static final double EPS = 1e-9;

	/** the point of a step's first output, scaled to z = 1. */
	private static double[] xy(PGElement e) {
		Vec v = new Vec(((Segment2) e).position).dehomogenize();
		return new double[] { v.xRe, v.yRe };
	}

	/** drags the free point of step f to (x, y) as the move tool does. */
	private static void drag(Free f, PGElement p, double x, double y) {
		f.moveTo(p, new Vec(x, y, 1));
		f.computeCoordinates();
		f.resetPosition();
		f.recompute();
	}

	private static FreePoint freePoint(double x, double y) {
		FreePoint f = new FreePoint();
		PGElement[] out = f.createElements(null);
		drag(f, out[0], x, y);
		return f;
	}

	private static PGElement point(FreePoint f) {
		return f.getOutputs()[0];
	}

	@Test
	public void midpointFollowsADraggedPoint() {
		FreePoint a = freePoint(2, 4);
		FreePoint b = freePoint(4, 0);
		EuclideanMid mid = new EuclideanMid();
		mid.setElements(new PGElement[] { point(a), point(b) });
		PGElement m = mid.createElements(null)[0];
		mid.recompute();
		assertEquals(3, xy(m)[0], EPS);
		assertEquals(2, xy(m)[1], EPS);

		drag(a, point(a), -2, 0);
		mid.recompute();
		assertEquals(1, xy(m)[0], EPS);
		assertEquals(0, xy(m)[1], EPS);
	}

	@Test
	public void twoLinesMeetInOnePoint() {
		Join ab = new Join();
		ab.setElements(new PGElement[] { point(freePoint(0, 0)), point(freePoint(2, 2)) });
		PGElement lineAB = ab.createElements(null)[0];
		ab.recompute();
		Join cd = new Join();
		cd.setElements(new PGElement[] { point(freePoint(0, 2)), point(freePoint(2, 0)) });
		PGElement lineCD = cd.createElements(null)[0];
		cd.recompute();

		Meet meet = new Meet();
		meet.setElements(new PGElement[] { lineAB, lineCD });
		PGElement s = meet.createElements(null)[0];
		meet.recompute();
		assertEquals(1, xy(s)[0], EPS);
		assertEquals(1, xy(s)[1], EPS);
	}

	@Test
	public void pointOnCircleStaysOnIt() {
		// the circle x^2 + y^2 = 4 around the origin
		ComplexPoint circle = new ComplexPoint(null);
		circle.coords.setMatrix(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, -4, 0);
		PointOnCircle p = new PointOnCircle();
		p.setElements(new PGElement[] { circle });
		PGElement[] out = p.createElements(null);
		assertTrue(p instanceof Constrained);

		double[][] targets = { { 5, 0 }, { 1, 1 }, { -3, 7 }, { 0.1, -0.2 } };
		for (double[] t : targets) {
			drag(p, out[0], t[0], t[1]);
			double[] q = xy(out[0]);
			assertEquals(4, q[0] * q[0] + q[1] * q[1], 1e-7);
			// the nearer of the two points: on the ray from the center through the target
			assertTrue(q[0] * t[0] + q[1] * t[1] > 0);
		}
	}

	/** a group's step takes a locus as its source, as PGTG offers it each element */
	@Test
	public void aGroupStepTakesALocusAsItsSource() {
		Dispatcher k = new Dispatcher();
		PGTG group = new PGTG(k);
		group.elements = new TransformBase[] { new ConicElement(k) };
		LocusCurve locus = new LocusCurve(k);
		ElementSet args = new ElementSet();
		args.add(group);
		args.add(locus);
		MTransform m = new MTransform();
		assertTrue(m.accepts(args));
		m.setArguments(args);
		assertSame(locus, m.getInputs()[0]);
	}

	/** an evaluating calculation runs its script once for each update of its text */
	@Test
	public void anEvaluatingCalculationRunsItsScriptOncePerUpdate() {
		Dispatcher k = new Dispatcher();
		ScriptCompiler c = k.getCompilerByName("de.telnetec.geometry.formula.CindyScriptCompiler");
		Calculation calc = new Calculation();
		calc.setMode(2);
		calc.createElements(k);
		calc.setExpression("n = n + 1");
		c.compile("n = 0", "start").evaluate();
		calc.updateText(null);
		assertEquals(1.0, ((Complex) c.compile("n", "read").evaluate()).re, EPS);
	}
}
