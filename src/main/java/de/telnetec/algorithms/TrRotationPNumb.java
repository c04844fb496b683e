/*
 * Builds a projective rotation about a point by a complex angle and writes it into the transform
 * and view-transform matrices owned by one output conic element. setElements binds the point
 * coordinates and the angle value, and createElements creates the output and fetches its matrices.
 * recompute needs both of those calls first. It places a fixed plane rotation between two frame
 * matrices, which it picks by the exact runtime class of the geometry. The definition methods
 * accept one point plus a circle or a number, and the draw methods paint a small icon of the
 * inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.FontSet;

import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ConicElement;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.TransformBase;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TransformedGeometry;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationPNumb extends AbstractAlgorithm implements Definable, Drawable, LabelDrawable {

	// Precomputed transform components
	Vec center;
	/**
	 * Reference to the angle's value object, read by recompute for its sine and cosine.
	 */
	Complex rotationAngle;

	/**
	 * Scratch values of recompute, allocated once and overwritten on each call.
	 */
	Complex sine = new Complex();
	Complex minusSine = new Complex();
	Complex cosine = new Complex();

	Vec pivotPoint = new Vec(0, 0, 0);
	Vec axisX = new Vec(0, 0, 0);
	Vec axisY = new Vec(0, 0, 0);
	Vec startPoint = new Vec(0, 0, 0);
	Vec endPoint = new Vec(0, 0, 0);
	Vec otherStart = new Vec(0, 0, 0);
	Vec otherEnd = new Vec(0, 0, 0);
	Vec centerPoint = new Vec(0, 0, 0);
	Vec centerOffset = new Vec(0, 0, 0);

	/**
	 * rotationMatrix holds a copy of the geometry's conic for intersections, and stepMatrix and
	 * composedMatrix are the frame matrices on the right and left of angleMatrix.
	 */
	ConicCurve rotationMatrix = new ConicCurve();
	ConicCurve stepMatrix = new ConicCurve();
	ConicCurve composedMatrix = new ConicCurve();
	ConicCurve angleMatrix = new ConicCurve();

	Complex zero = Complex.ZERO;
	Complex one = Complex.ONE;

	private Vec tmpVector = new Vec(0, 0, 0);
	private ConicCurve helperMatrix = new ConicCurve();
	ConicCurve firstMatrix = new ConicCurve();
	ConicCurve secondMatrix = new ConicCurve();
	Complex scratchComplex = new Complex();
	Complex scratchComplexB = new Complex();
	Vec tmpPoint = new Vec(0, 0, 0);

	/**
	 * Set by matchesDefinition when the selection holds a circle, and createFromDefinition then
	 * uses it instead of a number.
	 */
	ComplexValue angleElement;

	// combines the basis v1u, v2u, cu with the scaling given by cen
	protected void computeRotation(Vec v1u, Vec v2u, Vec cu, Vec cen, ConicCurve result) {
		// helperMatrix is shared scratch: it first holds the basis columns, whose adjoint goes
		// into result, and is then overwritten by a diagonal, so result must be set before
		// tmpVector is transformed.
		helperMatrix.setColumns(v1u, v2u, cu);
		result.adjoint(helperMatrix);

		// cen passed through result gives three weights, and multiplying by the adjoint of their
		// diagonal matrix rescales result by them.
		tmpVector.assign(cen).transform(result);
		helperMatrix.setDiagonal(tmpVector);
		helperMatrix.adjoint(helperMatrix);

		result.multiply(helperMatrix);
		result.normalize();
	}

	public void recompute() {
		// sine holds the sine, cosine the cosine and minusSine minus the sine.
		// angleMatrix gets cos, -sin, 0, sin, cos, 0, 0, 0, 1 in argument order, a plane rotation
		// that keeps the third coordinate.
		sine.sin(rotationAngle);
		cosine.cos(rotationAngle);
		minusSine.assign(sine).multiply(-1);
		angleMatrix.set(cosine, minusSine, zero, sine, cosine, zero, zero, zero, one);

		// This is an exact class test, so a subclass of Euclidean falls through to the last
		// branch.
		if (geometry.getClass() == Euclidean.class) {
			// After the transpose, stepMatrix has rows (z,0,0), (0,z,0) and center. composedMatrix
			// repeats this with x and y of center negated and z kept.
			axisX.assign(Vec.UNIT_X).scale(center.zRe, center.zIm);
			axisY.assign(Vec.UNIT_Y).scale(center.zRe, center.zIm);
			stepMatrix.setColumns(axisX, axisY, center).transpose();
			pivotPoint.set(-center.xRe, -center.xIm, -center.yRe, -center.yIm, center.zRe, center.zIm);
			axisX.assign(Vec.UNIT_X).scale(pivotPoint.zRe, pivotPoint.zIm);
			axisY.assign(Vec.UNIT_Y).scale(pivotPoint.zRe, pivotPoint.zIm);
			composedMatrix.setColumns(axisX, axisY, pivotPoint).transpose();
		} else if (geometry.getClass() == TransformedGeometry.class) {
			// The center is mapped into the transformed model, then stepMatrix is built from it as
			// in the Euclidean case and multiplied by the mapping matrix. composedMatrix is its
			// transposed adjoint.
			tmpVector.assign(center);
			mapping.apply(tmpVector);
			axisX.assign(Vec.UNIT_X).scale(tmpVector.zRe, tmpVector.zIm);
			axisY.assign(Vec.UNIT_Y).scale(tmpVector.zRe, tmpVector.zIm);
			stepMatrix.setColumns(axisX, axisY, tmpVector).transpose();
			stepMatrix.multiply(mapping.matrix);
			composedMatrix.adjoint(stepMatrix).transpose().normalize();
		} else {
			// Takes the cross product of center with UNIT_Z, then builds two lines from
			// geometry.perpendicular. Each of the three lines is cut with the geometry's conic to
			// give two points.
			pivotPoint.cross(center, Vec.UNIT_Z);
			geometry.perpendicular(pivotPoint, Vec.UNIT_Z, axisX);
			geometry.perpendicular(pivotPoint, center, axisY);
			rotationMatrix.assign(geometry.getConic());
			rotationMatrix.intersectLine(axisX, startPoint, endPoint);
			rotationMatrix.intersectLine(axisY, otherStart, otherEnd);
			rotationMatrix.intersectLine(pivotPoint, centerPoint, centerOffset);
			// Both frames share centerPoint and centerOffset from the pivot line, and the second
			// is replaced by its transposed adjoint before composing.
			computeRotation(startPoint, endPoint, centerPoint, centerOffset, firstMatrix);
			computeRotation(otherStart, otherEnd, centerPoint, centerOffset, secondMatrix);
			secondMatrix.adjoint(secondMatrix).transpose();
			stepMatrix.assign(firstMatrix);
			stepMatrix.normalize();
			stepMatrix.multiply(secondMatrix).normalize();
			composedMatrix.adjoint(stepMatrix).transpose().normalize();
		}

		// The result is composedMatrix times angleMatrix times stepMatrix. viewTransform is its
		// normalized adjoint, so it must be rebuilt whenever transform changes.
		transform.assign(composedMatrix).multiply(angleMatrix).multiply(stepMatrix);
		transform.normalize();
		viewTransform.adjoint(transform).normalize();
	}

	// this algorithm creates a PGconic
	ConicCurve transform;
	ConicCurve viewTransform;

	@Override
	public void setElements(PGElement[] els) {
		// The array is cloned, but the coordinate and value objects are kept by reference, so each
		// recompute reads their current contents.
		inputs = els.clone();
		// cast the elements and keep references
		center = ((PointElement) inputs[0]).coords;
		rotationAngle = ((ComplexValue) inputs[1]).value;
	}

	public PGElement[] createElements(Dispatcher kern) {
		// create a Pgconic
		outputs = new PGElement[] { new ConicElement(kern) };

		// keep references to the Matrixes
		transform = ((TransformBase) outputs[0]).getTransform();
		// These matrices belong to the output and recompute writes into them, so this method must
		// run before recompute.
		viewTransform = ((TransformBase) outputs[0]).getViewTransform();

		// set definition of pgconic transformation
		((TransformBase) outputs[0]).euclidean = geometry instanceof ConicBase && ((ConicBase) geometry).isEuclidean();
		((TransformBase) outputs[0]).hyperbolic = geometry instanceof Hyperbolic;
		((TransformBase) outputs[0]).elliptic = geometry instanceof Elliptic;

		outputs[0].algorithm = this;
		return outputs;
	}

	public int classifyDefinition(ElementSet es) {
		// Codes are 0 for nothing, 1 for one point, 2 for one line, 3 for several points and 4 for
		// several lines. One point with one line matches no branch and returns 0.
		int res = 0;

		if (es.pointCount() == 0 && es.lineCount() == 0)
			res = 0;
		else if (es.pointCount() == 1 && es.lineCount() == 0)
			res = 1;
		else if (es.pointCount() == 0 && es.lineCount() == 1)
			res = 2;
		else if (es.pointCount() > 1)
			res = 3;
		else if (es.lineCount() > 1)
			res = 4;
		return res;
	}

	public void createFromDefinition(ElementSet es) {
		// Relies on matchesDefinition having run for this selection, otherwise a circle kept from
		// an earlier match is used.
		if (angleElement == null)
			setElements(new PGElement[] { es.getPoint(0), es.getNumber(0) });
		else
			setElements(new PGElement[] { es.getPoint(0), angleElement });
	}

	public boolean matchesDefinition(ElementSet es) {
		// Reset first so a missing circle leaves no value from an earlier call.
		angleElement = null;

		if (es.pointCount() == 1) {
			angleElement = es.getCircle();
			if (angleElement != null)
				return true;
		}
		return (es.pointCount() == 1 && es.numberCount() == 1);
	}

	private void drawPoint(int x, int y, PointElement pp, ViewPort dc, Graphics g) {
		// The caller's font is saved and restored at the end.
		Font F = g.getFont();
		int s = pp.appearance.size;
		// Radius is capped at 5, so the marker is at most 10 pixels wide, and x and y move to its
		// top-left corner.
		if (s > 5)
			s = 5;
		x -= s;
		y -= s;
		int sz = s * 2;
		g.setColor(pp.getColor());
		g.fillOval(x, y, sz, sz);
		g.setColor(dc.colors.outlineColor(Math.max(pp.appearance.getAlpha(), .1)));
		g.drawOval(x, y, sz, sz);

		g.setFont(FontSet.LABEL);
		g.setColor(dc.colors.textColor());
		g.drawString(pp.name, x + s - 6, y + s + 14);

		g.setFont(FontSet.SMALL);
		g.setColor(dc.colors.fadedTextColor(0.8));
		g.drawString("ROT", x + s + 10, y + s + 4);
		g.setFont(F);

	}

	private void drawLabel(int x, int y, ComplexValue radius, ViewPort dc, Graphics g, int priority) {
		Font F = g.getFont();
		g.setFont(FontSet.LABEL);
		g.setColor(dc.colors.textColor());
		g.drawString(radius.getText(priority), x - 6, y + 14);
		g.setFont(F);

	}

	public void drawPreview(Graphics g, int x, int n, ViewPort dc) {
		g.setColor(dc.colors.fadedTextColor(0.8));

		drawPoint(8 + x, 10 + n, (PointElement) inputs[0], dc, g);
		// The label is drawn only when the second input is a ComplexValue. The preview asks
		// getText for priority 1 and draw asks for -1.
		if (inputs[1] instanceof ComplexValue)
			drawLabel(20 + x, 10 + n, (ComplexValue) inputs[1], dc, g, 1);
	}

	public void draw(Graphics g, int x, int n, ViewPort dc) {
		g.setColor(dc.colors.fadedTextColor(0.8));

		drawPoint(8 + x, 10 + n, (PointElement) inputs[0], dc, g);
		if (inputs[1] instanceof ComplexValue)
			drawLabel(20 + x, 10 + n, (ComplexValue) inputs[1], dc, g, -1);
	}

}
