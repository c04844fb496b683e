package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * A point that moves on a conic. The line from the conic's center to the dragged position meets
 * the conic in two points; they are the two outputs, and the caller keeps the one it wants.
 */
public class PointOnCircle extends AbstractAlgorithm implements Constrained {

	protected ConicCurve conic;

	/** the position the outputs are projected from. */
	protected final Vec target = new Vec(0, 0, 1);

	/** a drag moves target from startPoint to endPoint; offset is the position given in moveTo. */
	protected final Vec startPoint = new Vec(0, 0, 1);
	protected final Vec endPoint = new Vec(0, 0, 1);
	protected final Vec offset = new Vec(0, 0, 1);
	protected boolean dragging;

	protected final Vec center = new Vec(0, 0, 1);
	protected final Vec ray = new Vec(0, 0, 0);
	protected final Vec first = new Vec(0, 0, 0);
	protected final Vec second = new Vec(0, 0, 0);
	private final Vec swap = new Vec(0, 0, 0);
	private final Vec far = new Vec(0, 0, 1);
	private final Vec other = new Vec(0, 0, 0);

	@Override
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		try {
			conic = ((ComplexPoint) inputs[0]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public PGElement[] createElements(Dispatcher disp) {
		outputs = new PGElement[] { new PointElement(disp), new PointElement(disp) };
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;
		return outputs;
	}

	/** the two points where the line from the center through p meets the conic, first the nearer. */
	protected void project(Vec p, Vec near, Vec farther) {
		center.setToCenter(conic);
		ray.cross(center, p);
		if (ray.isZero()) {
			// p is the center: any line through it will do
			ray.cross(center, Vec.i);
		}
		conic.intersectLine(ray, near, farther);
		if (distanceSq(farther, p) < distanceSq(near, p)) {
			swap.set(near);
			near.set(farther);
			farther.set(swap);
		}
	}

	@Override
	public void recompute() {
		project(target, first, second);
		((PointElement) outputs[0]).position.set(first).setFlags(conic.flags);
		((PointElement) outputs[1]).position.set(second).setFlags(conic.flags);
	}

	public void startDragging() {
		dragging = true;
	}

	public void moveTo(PGElement el, Vec position) {
		offset.set(position).normalize();
		// a new position ends the drag start, so computeCoordinates aims at it
		dragging = false;
	}

	@Override
	public void computeCoordinates() {
		startPoint.set(((PointElement) outputs[0]).position);
		if (dragging)
			endPoint.set(startPoint).perturb(0.02);
		else
			endPoint.set(offset);
	}

	@Override
	public void resetPosition() {
		target.set(endPoint);
	}

	@Override
	public void transform(Complex m) {
		target.interpolate(startPoint, endPoint, m).normalize();
	}

	/** target is what a drag changes: the move's undo record takes it back. */
	@Override
	public void addPoints(ElementCollector st, VectorCollector e) {
		super.addPoints(st, e);
		st.addPoint(target);
		e.addPoint(target);
	}

	@Override
	public void removePoints(ElementCollector st, VectorCollector e) {
		super.removePoints(st, e);
		st.removePoint(target);
		e.removePoint(target);
	}

	/** the angle of the point p seen from the conic's center, against the x direction. */
	public Complex getAngle(Vec p) {
		center.setToCenter(conic);
		double cx = center.xRe / center.zRe, cy = center.yRe / center.zRe;
		double px = p.xRe / p.zRe, py = p.yRe / p.zRe;
		return new Complex(Math.atan2(py - cy, px - cx), 0);
	}

	/** the point of the conic seen from its center at the given angle, written to out. */
	public void computePoint(Complex angle, Vec out) {
		center.setToCenter(conic);
		double cx = center.xRe / center.zRe, cy = center.yRe / center.zRe;
		double dx = Math.cos(angle.re), dy = Math.sin(angle.re);
		far.set(cx + dx, cy + dy, 1);
		project(far, out, other);
		// of the two points on that line, the one in the direction of the angle
		double ox = out.xRe / out.zRe - cx, oy = out.yRe / out.zRe - cy;
		if (ox * dx + oy * dy < 0)
			out.set(other);
	}

	@Override
	public String getTypeName() {
		return "point_on_circle";
	}

	/** the squared distance of two finite points. */
	static double distanceSq(Vec a, Vec b) {
		double az = a.zRe * a.zRe + a.zIm * a.zIm, bz = b.zRe * b.zRe + b.zIm * b.zIm;
		if (az == 0 || bz == 0)
			return Double.MAX_VALUE;
		// x / z for complex x, z
		double ax = (a.xRe * a.zRe + a.xIm * a.zIm) / az, ay = (a.yRe * a.zRe + a.yIm * a.zIm) / az;
		double bx = (b.xRe * b.zRe + b.xIm * b.zIm) / bz, by = (b.yRe * b.zRe + b.yIm * b.zIm) / bz;
		return (ax - bx) * (ax - bx) + (ay - by) * (ay - by);
	}
}
