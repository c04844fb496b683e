package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * A point that moves on an arc: of the two points of the arc's conic that lie on the line from
 * its center to the dragged position, the nearer one is the output.
 */
public class PointOnArc extends PointOnCircle {

	@Override
	public PGElement[] createElements(Dispatcher disp) {
		outputs = new PGElement[] { new PointElement(disp) };
		outputs[0].algorithm = this;
		return outputs;
	}

	@Override
	public void recompute() {
		project(target, first, second);
		Vec p = ((PointElement) outputs[0]).position;
		// the nearer point, unless it lies off the arc and the other one on it
		p.set(onArc(first) || !onArc(second) ? first : second).setFlags(conic.flags);
	}

	/**
	 * Whether p lies on the arc from the start through the control point to the end: the start
	 * and end separate the conic in two parts, and p is on the same side of the chord as the
	 * control point.
	 */
	private boolean onArc(Vec p) {
		ArrowElement arc = (ArrowElement) inputs[0];
		if (arc.start == null || arc.end == null || arc.middle == null)
			return true;
		ray.cross(arc.start, arc.end);
		return side(ray, p) * side(ray, arc.middle) >= 0;
	}

	/** the sign of the real part of l . p, with p scaled to z = 1. */
	private static double side(Vec l, Vec p) {
		double s = l.xRe * p.xRe + l.yRe * p.yRe + l.zRe * p.zRe;
		return p.zRe < 0 ? -s : s;
	}

	@Override
	public String getTypeName() {
		return "point_on_arc";
	}
}
