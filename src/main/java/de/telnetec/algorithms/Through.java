/*
 * Keeps a line through one parent point, with the line's free parameter held in lineVec. recompute
 * crosses lineVec with the point's coordinates, optionally passing them through geometryHelper, to
 * get the created line. During a drag, startDragging sets a flag and updatePoints derives origin
 * and direction from the current line. moveTo stores the drop position and clears the flag, and
 * transform rebuilds lineVec from origin, direction and a complex factor. lineVec is registered
 * with the collectors in addTo and removeFrom, and exposed through setFromVector and addVectorsTo.
 */
package de.telnetec.algorithms;

import app.ui.NamedScriptAttribute;
import app.ui.AttributeKey;
import app.ui.FieldScriptAttribute;
import app.ui.UnsupportedAttributeException;

import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.IconHandle;
import de.telnetec.ports.Dispatcher;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

/*
 * Line through a point.
 */

public class Through extends AbstractAlgorithm
		implements SemiMultiAddable, Constrained {
	/**
	 * Prints at most two decimals and drops trailing zeros, e.g. 37.456 gives "37.46" and 120.0
	 * gives "120".
	 */
	public static final DecimalFormat format = new DecimalFormat("##0.##");

	LineElement lineElement;

	public PointElement point;
	private Vec origin = new Vec(0, 0, 0);
	private Vec direction = new Vec(0, 0, 0);
	private Vec secondPoint = new Vec(0, 0, 0);
	/**
	 * Set by startDragging and cleared by moveTo; selects how updatePoints builds direction.
	 */
	boolean dragging;

	/**
	 * Free parameter of the line; transform and resetDirection always leave it crossed with Vec.k
	 * and normalized.
	 */
	private Vec lineVec = new Vec(0, 0, 0);

	/**
	 * Scratch copy of the point, so geometryHelper.apply never changes point.coords itself.
	 */
	Vec gr = new Vec(0, 0, 0);

	/**
	 * Shared by all instances; the static block adds only angleProperty.
	 */
	protected static Vector properties = new Vector();

	public static final AttributeKey angleProperty = new NamedScriptAttribute(0,
			0, 1, 110,
			"angle",
			"if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval°);");

	public static final AttributeKey slopeProperty = new FieldScriptAttribute(0,
			0, 2, 111, "slope");

	static {
		properties.add(angleProperty);
	}

	@Override
	public Vector getProperties() {
		return properties;
	}

	@Override
	public Object getPropertyValue(AttributeKey p, CoordinateFormat algo)
			throws UnsupportedAttributeException {
		// Id 110 gives the created line's angle text and id 111 its attribute text; any other id
		// throws.
		switch (p.getId()) {
		case 110:
			return created[0].getAngleText(12);
		case 111:
			return created[0].getAttributeText(7);
		}
		throw new UnsupportedAttributeException(this, p, null);
	}

	public void recompute() {
		if (geometryHelper == null) {
			lineElement.coords.cross(lineVec, point.coords).adjust(point.coords.flags);
		} else {
			// Helper path: the mapped point in gr is crossed with lineVec, and the line result
			// goes through applyToLine before adjust.
			gr.set(point.coords);
			geometryHelper.apply(gr);
			lineElement.coords.cross(lineVec, gr);
			geometryHelper.applyToLine(lineElement.coords).adjust(point.coords.flags);
		}
	}

	public void transform(Complex m) {
		// Crossing with Vec.k and normalizing after combine keeps lineVec in the same form that
		// resetDirection produces.
		lineVec.combine(origin, direction, m);
		lineVec.crossWith(Vec.k).normalize();
	}

	public void resetDirection() {
		lineVec.set(direction);
		lineVec.crossWith(Vec.k).normalize();
	}

	public void moveTo(PGElement p, Vec target) {
		if (geometryHelper == null) {
			// The p argument is not read; clearing dragging makes the next updatePoints use the
			// point and this target.
			secondPoint.set(target);
		} else {
			secondPoint.set(target);
			geometryHelper.apply(secondPoint);
		}
		dragging = false;
	}

	public void updatePoints() {
		if (geometryHelper == null) {
			// origin is the current line, normalized, in mapped space when a helper exists.
			origin.set(lineElement.coords).normalize();

		} else {
			origin.set(lineElement.coords);
			geometryHelper.apply(origin).normalize();
		}
		if (dragging) {
			// While dragging, direction is origin scaled by 0.02, e.g. origin (1, 0, 0) gives
			// (0.02, 0, 0).
			direction.set(origin).scale(.02);
		} else {
			if (geometryHelper == null) {
				// After a drop, direction is the normalized cross of the point and the stored
				// target from moveTo.
				direction.cross(point.coords, secondPoint).normalize();
			} else {
				gr.set(point.coords);
				geometryHelper.apply(gr);
				direction.cross(gr, secondPoint).normalize();
			}
		}
	}

	public void startDragging() {
		dragging = true;
	}

	public void computeCoordinates() {
		updatePoints();
	}

	public void resetPosition() {
		resetDirection();
	}

	@Override
	public void addTo(ElementCollector geometry, VectorCollector deps) {
		// lineVec goes into both collectors; removeFrom takes it out of the same two.
		super.addTo(geometry, deps);
		geometry.addVector(lineVec);
		deps.addVector(lineVec);
	}

	@Override
	public void removeFrom(ElementCollector geometry, VectorCollector deps) {
		super.removeFrom(geometry, deps);
		geometry.removeVector(lineVec);
		deps.removeVector(lineVec);
	}

	public PGElement[] createElements(Dispatcher kernel) {
		// Exactly one output, linked back to this algorithm so the line can reach it.
		created = new PGElement[] { new LineElement(kernel) };
		lineElement = (LineElement) created[0];
		lineElement.algorithm = this;
		return created;
	}

	@Override
	public void setElements(PGElement[] el) {
		super.setElements(el);
		try {
			// If the first parent is not a PointElement, the exception is printed and point keeps
			// its previous value.
			point = (PointElement) parents[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Class associate() {
		return Join.class;
	}

	public int classifyDefinition(ElementSet c) {
		return 0;
	}

	public void createFromDefinition(ElementSet c) {
		setElements(new PGElement[] { c.getPoint(0) });
	}

	/**
	 * Only a set with exactly one point qualifies; createFromDefinition then takes point 0.
	 */
	public boolean matchesDefinition(ElementSet c) {
		return c.countPoints() == 1;
	}

	public int getExtraCount() {
		return 0;
	}

	public IconHandle getTransform() {
		return PointFilter.getInstance();
	}

	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public void setFromVector(Vector v) {
		// The first element of v must be a Vec; it replaces lineVec's coordinates.
		lineVec.set((Vec) v.elementAt(0));
	}

	@Override
	public void addVectorsTo(Collection vectors) {
		vectors.add(lineVec);
	}

	@Override
	public void addGeneratedElement(Vector res, PGElement p) {
		// Adds an Incidence between the parent point and the created line, on p's canvas,
		// recomputed before it is returned.
		AbstractAlgorithm incidence = new Incidence();
		incidence.setElements(new PGElement[] { parents[0], created[0] });
		incidence.setCanvas(p.canvas);
		incidence.recompute();
		res.addElement(incidence);
	}

	@Override
	public String getDescription(CoordinateFormat info) {
		StringBuffer sb = new StringBuffer();
		sb.append(super.getDescription(info));
		sb.append(";");
		// angle of the line in degrees
		double d1 = -Math.atan2(lineVec.yRe, lineVec.xRe) * 180 / Math.PI;
		// Folds the angle into 0 to 180, e.g. atan2 of 30° gives -30, then 150; atan2 of -45°
		// gives 45.
		if (d1 < 0)
			d1 += 180;
		sb.append(format.format(d1));
		sb.append('°');
		return sb.toString();
	}

	public boolean isDuplicateOf(Algorithm other) {
		// The other algorithm's first output is compared by reference with this line's parent
		// point.
		return other instanceof Through && other.getOutput()[0] == parents[0];
	}
}
