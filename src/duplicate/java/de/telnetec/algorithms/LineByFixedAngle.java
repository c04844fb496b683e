/*
 * Builds lines through a given point that meet a given line at a fixed angle, measured in the
 * metric of sourceElement. setElements binds pointA to the line's coordinates and pointB to the
 * point's, and fetches the two conics of sourceElement. createElements then picks a case from
 * sourceElement's type and the angle in degrees, and creates one output line or two. recompute
 * fills in that case, reading the horizontal and vertical flags, so createElements must run before
 * it. attach records that each created line passes through the input point.
 */
package de.telnetec.algorithms;

import app.replay.LineStyle;
import app.replay.DefaultLineStyle;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.LabelContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Line;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;
import de.telnetec.ports.Color2;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

public class LineByFixedAngle extends BaseAlgorithm implements Constructible, Handled {

	/**
	 * Prints at least one integer digit and at most two decimals.
	 */
	public static final DecimalFormat formatter = new DecimalFormat("##0.##");
	Vec pointA, pointB, pointC;
	/**
	 * Held in degrees: setAngle converts its radian argument, restoreParameters stores its value
	 * unchanged, and collectParameters hands out this same object.
	 */
	private Complex angle = new Complex();
	/**
	 * Scratch value converted back to radians at the start of each recompute; in the general case
	 * it is then divided by the metric's angle factor.
	 */
	private Complex angleRad = new Complex();
	private Vec conicPoint = new Vec(0.0D, 0.0D, 0.0D);
	private Vec offset = new Vec(0.0D, 0.0D, 0.0D);
	private Vec conicOrigin = new Vec(0.0D, 0.0D, 0.0D);
	ConicCurve secondConic;
	ConicCurve firstConic;
	/**
	 * Set by createElements when the angle is 90 plus a multiple of 180 degrees; only one output
	 * line then exists, and recompute copies solutionA into it.
	 */
	boolean vertical = false;
	/**
	 * Set by createElements when the angle is a multiple of 180 degrees; recompute then intersects
	 * secondConic with the input line instead of running the general construction.
	 */
	boolean horizontal = false;
	Vec solA = new Vec(0.0D, 0.0D, 0.0D), solB = new Vec(0.0D, 0.0D, 0.0D);
	Vec extraVec = new Vec(0.0D, 0.0D, 0.0D);
	Vec offset2 = new Vec(0.0D, 0.0D, 0.0D);
	Vec normalVec = new Vec(0.0D, 0.0D, 0.0D);
	Vec lineVec = new Vec(0.0D, 0.0D, 0.0D);
	Vec crossVec = new Vec(0.0D, 0.0D, 0.0D);
	ConicCurve measureConic = new ConicCurve();
	ConicCurve adjointConic = new ConicCurve();
	private Complex negAngle = new Complex();
	private Complex aTerm = new Complex();
	private Complex bTerm = new Complex();
	private Vec weightedSolB = new Vec(0.0D, 0.0D, 0.0D);
	private Vec weightedSolA = new Vec(0.0D, 0.0D, 0.0D);
	protected ConicCurve linePair = new ConicCurve();
	protected ConicCurve crossMatrix = new ConicCurve();
	private Complex spareComplex = new Complex();
	private Complex extraComplex = new Complex();
	private static LineStyle defaultStyle = new DefaultLineStyle(0, 2, 0, 201);
	private Vec spareVec = new Vec(0.0D, 0.0D, 0.0D);

	public String getAngleLabel() {
		return "30\u00b0";
	}

	public void setAngle(Complex angle) {
		// 57.29577951308232 is 180/π, so an argument of π/6 is stored as 30 degrees.
		this.angle.set(angle).scale(57.29577951308232D);
	}

	public int getArity() {
		return 1;
	}

	public Color2 getTransform() {
		return UnhiddenElementFilter.getInstance();
	}

	public LineStyle getStyle() {
		return defaultStyle;
	}

	public String getVariableName() {
		return "tmpval=";
	}

	public String getFormula() {
		return ";if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);" + "tmpval";
	}

	public void recompute() {
		// Multiplying by π/180 turns degrees back into radians, e.g. 90 into about 1.5708.
		angleRad.set(angle).scale(0.017453292519943295D);
		if (sourceElement instanceof ConicBase) {
			// Crossing the input line with the line at infinity gives its point at infinity. The
			// conic rotates that point by the angle into conicPoint, and joining it with pointB
			// writes the single output line through pointC, which aliases that line's coordinates.
			conicOrigin.setCross(pointA, ((ConicBase) sourceElement).getLineAtInfinity());
			((ConicBase) sourceElement).rotate(conicOrigin, angleRad, conicPoint);
			pointC.setCross(conicPoint, pointB).setImaginary(pointB.imaginary);
			return;
		}
		if (horizontal) {
			// For a multiple of 180 degrees, each of the two points where the input line meets
			// secondConic is joined to pointB, giving the two solution lines.
			secondConic.intersectLine(pointA, solA, solB);
			solutionA.setCross(solA, pointB).setImaginary(pointB.imaginary | pointA.imaginary);
			solutionB.setCross(solB, pointB).setImaginary(pointB.imaginary | pointA.imaginary);
			return;
		}
		// General case: offset is firstConic applied to the line, crossed with pointB and then
		// with the line itself; its two intersections with firstConic become solA and solB.
		offset.setProduct(firstConic, pointA).cross(pointB).cross(pointA);
		firstConic.intersectLine(offset, solA, solB);
		solA.normalize();
		solB.normalize();
		// The rescaled angle is exponentiated and negated, and the result weights solA's triple
		// product. normalVec is solA and solB, each weighted by the other's triple product, added
		// together.
		angleRad.divide(sourceElement.getAngleFactor());
		negAngle.setExp(angleRad);
		negAngle.scale(-1.0D);
		aTerm.setTripleProduct(offset, pointA, solA).multiply(negAngle);
		bTerm.setTripleProduct(offset, pointA, solB);
		weightedSolA.set(solA).multiply(bTerm);
		weightedSolB.set(solB).multiply(aTerm);
		normalVec.set(weightedSolA).add(weightedSolB);
		offset2.setProduct(firstConic, pointA).normalize();
		lineVec.setProduct(secondConic, offset).normalize();
		crossVec.setCross(lineVec, normalVec);
		// The metric builds measureConic from offset2 and crossVec. Conjugating its adjoint with
		// the cross matrix of pointB and adding a skew part gives a degenerate conic, which splits
		// into the two solution lines.
		sourceElement.computeConic(offset2, crossVec, measureConic);
		adjointConic.setAdjoint(measureConic);
		crossMatrix.setCrossMatrix(pointB);
		linePair.set(crossMatrix).transpose().multiply(adjointConic).multiply(crossMatrix);
		linePair.addSkew(crossMatrix);
		linePair.splitLines(solutionA, solutionB);
		// A solution line is flagged imaginary if either input is.
		solutionA.setImaginary(pointB.imaginary | pointA.imaginary);
		solutionB.setImaginary(pointB.imaginary | pointA.imaginary);
		// With a single output, solutionA is copied into it and solutionB goes unused.
		if (vertical)
			((Line) outputs[0]).coords.set(solutionA);
	}

	@Override
	public void setElements(PGElement elements[]) {
		super.setElements(elements);
		pointB = ((PointElement) inputs[1]).coords;
		// pointA holds the coordinates of inputs[0], which is a line; pointB holds those of the
		// point.
		pointA = ((Line) inputs[0]).coords;
		firstConic = sourceElement.getFirstConic();
		secondConic = sourceElement.getSecondConic();
	}

	public PGElement[] createElements(ConstructionKernel view) {
		if (sourceElement instanceof ConicBase) {
			outputs = (new PGElement[] { new Line(view) });
			pointC = ((Line) outputs[0]).coords;
			outputs[0].algorithm = this;
		} else {
			// Java's % keeps the sign of the dividend. 90 gives horizontal false and vertical true
			// (0 % 180), 180 gives horizontal true and vertical false (90 % 180 = 90), and -180
			// yields -0.0, which still compares equal to 0.0.
			horizontal = angle.re % 180D == 0.0D;
			vertical = (angle.re - 90D) % 180D == 0.0D;
			// Every angle that is not vertical, the horizontal case included, gets two output
			// lines.
			if (!vertical) {
				outputs = (new PGElement[] { new Line(view), new Line(view) });
				outputs[0].algorithm = this;
				outputs[1].algorithm = this;
				return outputs;
			}
			outputs = (new PGElement[] { new Line(view) });
			outputs[0].algorithm = this;
		}
		return outputs;
	}

	public void createFromDefinition(ElementSet s) {
		// The line is passed first and the point second, matching the casts in setElements.
		setElements(new PGElement[] { s.getLine(0), s.getPoint(0) });
	}

	public int classifyDefinition(ElementSet set) {
		return 0;
	}

	public boolean matchesDefinition(ElementSet set) {
		return set.countPoints() == 1 && set.countLines() == 1;
	}

	@Override
	public int getParamCount() {
		return 1;
	}

	@Override
	public int getOutputCount() {
		// Returns 1 only in the two-line case; the conic case and the vertical case return 0.
		if (!(sourceElement instanceof ConicBase) && !vertical)
			return 1;
		else
			return 0;
	}

	@Override
	public void invalidate() {
		// The base invalidation runs only in the two-line case, as does the base cache clearing
		// below.
		if (!(sourceElement instanceof ConicBase) && !vertical)
			super.invalidate();
	}

	@Override
	public void clearCache() {
		if (!(sourceElement instanceof ConicBase) && !vertical)
			super.clearCache();
	}

	@Override
	public void restoreParameters(Vector args) {
		// Takes the first argument as degrees, without the radian conversion that setAngle
		// applies.
		angle.set((Complex) args.elementAt(0));
	}

	@Override
	public void collectParameters(Collection collection) {
		collection.add(angle);
	}

	@Override
	public void attach(Vector partsR, PGElement out) {
		// The point-on-line incidence for the first output is always recorded; a second output
		// exists, and is recorded, only in the two-line case.
		ConicPart part = new Incidence();
		part.setElements(new PGElement[] { inputs[1], outputs[0] });
		part.setGeometryHelper(out.geometryHelper);
		part.updateIncidence();
		partsR.addElement(part);
		if (!(sourceElement instanceof ConicBase) && !vertical) {
			part = new Incidence();
			part.setElements(new PGElement[] { inputs[1], outputs[1] });
			part.setGeometryHelper(out.geometryHelper);
			part.updateIncidence();
			partsR.addElement(part);
		}
	}

	@Override
	public String describe(LabelContext context) {
		StringBuffer sb = new StringBuffer();
		sb.append(super.describe(context));
		sb.append(";");
		double angle_deg = angle.re;
		// Negative angles are shifted by 180, so -30 prints as "150°"; no other reduction happens,
		// so 200 prints as "200°".
		if (angle_deg < 0.0D)
			angle_deg += 180D;
		sb.append(formatter.format(angle_deg));
		sb.append("\u00b0");
		return sb.toString();
	}
}
