/*
 * This is the shared base for ports whose curve is the conic transformA. Hit tests look for a sign
 * change of the curve's value across a 12-pixel span, and snapping picks the nearer of two
 * candidate points on the curve. It also owns four per-row int scratch arrays, each lastHeight
 * long. onEnter and update compare the view height plus 15 with lastHeight and drop the arrays
 * when it differs; the getters then allocate all four again on first use.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Color;

abstract class BaseCurvePort extends BasePort {
	/**
	 * This is the view height plus 15 last seen, and also the length given to each scratch array.
	 */
	int lastHeight;
	/**
	 * These scratch values are reused on each hits call, so hit testing allocates nothing.
	 */
	private final Vec scratchVecA;
	private final Vec scratchVecB;
	private final Complex scratchComplexA;
	private final Complex scratchComplexB;
	/**
	 * A null xBuckets means all four arrays must be allocated again.
	 */
	private int[] xBuckets;
	private int[] yBuckets;
	private int[] xSlots;
	private int[] ySlots;
	protected int segmentCount;
	protected double[] xCoords;
	protected double[] yCoords;
	protected double[] xSpan;
	protected double[] ySpan;
	protected int gridStep;
	protected ConicCurve transformA;
	protected ConicCurve transformB;

	public BaseCurvePort(PGElement pgElement, ViewPort drawingView) {
		super(pgElement, drawingView);
		scratchVecA = new Vec(0, 0, 0);
		scratchVecB = new Vec(0, 0, 0);
		scratchComplexA = new Complex();
		scratchComplexB = new Complex();
		transformA = new ConicCurve();
		transformB = new ConicCurve();
		lastHeight = 0;
	}

	@Override
	public Color getDefaultPaintColor() {
		return element.getColorFor(element.getAppearance(),
				drawing.getBackgroundSettings());
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public void onEnter() {
		// Example: a view 400 high gives 415; if lastHeight was different, the arrays are dropped
		// and come back 415 long on next use.
		int i = drawing.getHeight() + 15;
		if (i != lastHeight) {
			lastHeight = i;
			resetCaches();
		}
	}

	protected final void resetCaches() {
		xBuckets = null;
		yBuckets = null;
		xSlots = null;
		ySlots = null;
	}

	private void allocate() {
		xBuckets = new int[lastHeight];
		yBuckets = new int[lastHeight];
		xSlots = new int[lastHeight];
		ySlots = new int[lastHeight];
	}

	@Override
	public boolean hits(int x, int y) {
		if (!isActive()) {
			return false;
		}
		// the curve passes between two points when its value changes sign
		drawing.unmapCoordinates(x - 6, y, scratchVecA);
		drawing.unmapCoordinates(x + 6, y, scratchVecB);
		scratchComplexA.evaluate(transformA, scratchVecA);
		scratchComplexB.evaluate(transformA, scratchVecB);
		// The product's real part is negative only when the two samples lie on opposite sides of
		// the curve.
		scratchComplexA.multiply(scratchComplexB);
		if (scratchComplexA.re < 0.0 && enabled) {
			return true;
		}
		// A second, vertical pair at y±6 catches nearly horizontal curves, whose value barely
		// changes between x-6 and x+6.
		drawing.unmapCoordinates(x, y + 6, scratchVecA);
		drawing.unmapCoordinates(x, y - 6, scratchVecB);
		scratchComplexA.evaluate(transformA, scratchVecA);
		scratchComplexB.evaluate(transformA, scratchVecB);
		scratchComplexA.multiply(scratchComplexB);
		if (scratchComplexA.re < 0.0 && enabled) {
			return true;
		}
		return false;
	}

	@Override
	public Vector2 pointAt(int x, int y) {

		Vec vec = new Vec(0,0,0);
		Vec vec2 = new Vec(0,0,0);
		Vec vec3 = new Vec(0,0,0);

		drawing.unmapCoordinates(x, y, vec);

		// conicCandidates fills vec3 and vec2 with two candidate points for the cursor. Both are
		// normalized before their x and y are compared with the cursor's point.
		vec.conicCandidates(transformA, vec3, vec2);

		vec2.normalize();
		vec3.normalize();

		double sel1x = vec.xRe - vec2.xRe;
		sel1x *= sel1x;
		double sel1y = vec.yRe - vec2.yRe;
		sel1y *= sel1y;
		// Squared distances suffice because they are only compared with each other; no square root
		// is taken.
		double d1 = sel1x + sel1y;

		double sel2x = vec.xRe - vec3.xRe;
		sel2x *= sel2x;
		double sel2y = vec.yRe - vec3.yRe;
		sel2y *= sel2y;
		double d2 = sel2x + sel2y;

		// keep the candidate nearer to the cursor
		vec.assign(d1 < d2 ? vec2 : vec3);

		Vector2 result = new Vector2();
		// The chosen model point is mapped back into view coordinates in result.
		drawing.hitTest(vec, result);
		return result;
	}

	protected final int[] getXBuckets() {
		if (xBuckets == null) {
			allocate();
		}
		return xBuckets;
	}

	protected final int[] getYBuckets() {
		// Each getter tests only xBuckets, since allocate fills all four arrays together and
		// resetCaches clears all four together.
		if (xBuckets == null) {
			allocate();
		}
		return yBuckets;
	}

	protected final int[] getXSlots() {
		if (xBuckets == null) {
			allocate();
		}
		return xSlots;
	}

	protected final int[] getYSlots() {
		if (xBuckets == null) {
			allocate();
		}
		return ySlots;
	}

	/** a click at (x, y): taken when the port itself consumes it (see isHitMove) */
	public boolean handleMouse(int x, int y) {
		return isHitMove(x, y);
	}

	/**
	 * Whether the element is to be drawn: rendered, updated and pinned, with a nonzero alpha (the
	 * same test as Segment2.isDrawable2).
	 */
	protected final boolean isDrawable2() {
		return element.lociRender && element.autoUpdate && element.pinned
				&& element.getAppearance().getAlpha() > 0.0;
	}

	/**
	 * After a new trace: keeps the scratch arrays sized to the view, dropping them when its height
	 * changed (as onEnter does).
	 */
	protected final void update() {
		int i = drawing.getHeight() + 15;
		if (i != lastHeight) {
			lastHeight = i;
			resetCaches();
		}
	}
}
