/*
 * Computes a circle around one center point from a radius held in this algorithm, and lets that
 * radius be changed by dragging. Every setter here sets radiusDisplay to the square root of
 * radius, and toFormula writes out radiusDisplay. During a drag, moveTo records the pointer and
 * clears dragging, and startDragging sets it. computeCoordinates snapshots radius into savedRadius
 * and fills tempRadius. transform and resetPosition read those two values, so computeCoordinates
 * must run before either of them.
 */
package de.telnetec.algorithms;

import app.ui.AttributeKey;
import app.ui.FieldScriptAttribute;
import app.ui.UnsupportedAttributeException;

import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

import java.util.Collection;
import java.util.Vector;

/**
 * A circle around a center point whose radius can be dragged.
 */
public class CircleByRadius extends AbstractAlgorithm implements SemiMultiAddable,
		Free {

	private PointElement center;
	private Vec centerPos;

	/**
	 * moveTo writes this, and computeCoordinates reads it only when dragging is false.
	 */
	private Vec dragPos = new Vec(0, 0, 0);

	/**
	 * The matrix which is displayed by the conic.
	 */
	private ConicCurve matrix;

	/**
	 * radiusDisplay holds the square root of radius, so a radius of 9 displays as 3.
	 */
	private Complex radius = new Complex(), radiusDisplay = new Complex();
	
	private ComplexPoint point;

	@Override
	public final Vector getAttributes() {
		return attributeList;
	}

	@Override
	public final Object getAttributeValue(AttributeKey key, CoordinateFormat k)
			throws UnsupportedAttributeException {
		// Only key id 109 is answered, and the answer comes from the output's attribute text. Any
		// other key throws.
		switch (key.getId()) {
			case 109:
				return outputs[0].getAttributeText(5);
			default:
				throw new UnsupportedAttributeException(this, key, null);
		}
	}

	@Override
	public final int getArity() {
		return 0;
	}

	@Override
	public final void recompute() {
		// The circle is written into the output's coords, and the center's flags are carried over
		// to it.
		geometryHelper.circleByRadius(centerPos, radius, matrix);
		// the circle takes over the center's flag
		matrix.setDegenerate(centerPos.flags);		
	}

	@Override
	public final void setElements(PGElement[] elem) {
		super.setElements(elem);

		try {
			center = (PointElement) inputs[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		// centerPos shares the center's coords, so moving the center changes the next recompute.
		centerPos = center.coords;
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		outputs = new PGElement[] { new ComplexPoint(disp) };
		point = (ComplexPoint) outputs[0];
		matrix = point.coords;
		outputs[0].algorithm = this;
		((ComplexPoint) outputs[0]).setGeometryHelper(geometryHelper);
		return outputs;
	}
	
	@Override
	public Class associate()
	{
		 return CircleMP.class;
	}

	@Override
	public final void createFromDefinition(ElementSet args)
	{
		setInputs(new PGElement[]{args.get(0)});
	}
	
	@Override
	public final boolean matchesDefinition(ElementSet args)
	{
		 // Any single element is accepted here, but setElements later casts it to PointElement.
		 if (args.size() == 1) return true;
		 return false;
	}
	

	@Override
	public final IconHandle getTransform() {
		return PointFilter.getInstance();
	}

	/**
	 * This list is static and filled once in the static block. getAttributes hands out this same
	 * vector to every instance.
	 */
	private static Vector attributeList = new Vector();

	private static AttributeKey radiusKey = new FieldScriptAttribute(0, 0, 1, 109, "radius");

	static {
		attributeList.add(radiusKey);
	}

	// set by startDrag, cleared by onMove
	private boolean dragging;

	/**
	 * This is a snapshot of radius taken by computeCoordinates, and it is the base that transform
	 * combines from.
	 */
	private Complex savedRadius = new Complex();

	/**
	 * computeCoordinates fills this. transform uses it as the second operand, and resetPosition
	 * copies it back into radius.
	 */
	private Complex tempRadius = new Complex();

	@Override
	public final void transform(Complex Za) {
		// radius is rebuilt from the two snapshots and Za, and the display value is then
		// recomputed as its square root.
		radius.combine(savedRadius, tempRadius, Za);
		radiusDisplay.set(radius).sqrt();
	}

	/**
	 * Restore the radius of a circle
	 * from the temporary radius.
	 */
	@Override
	public final void resetPosition() {
		radius.set(tempRadius);
		radiusDisplay.set(radius).sqrt();
	}

	@Override
	public final void moveTo(PGElement el, Vec n) {
		// Clearing dragging makes the next computeCoordinates take the distance branch, measuring
		// from the center to this position.
		dragPos.set(n);
		dragging = false;
	}

	/**
	 * update during drag
	 */
	@Override
	public final void computeCoordinates() {
		savedRadius.set(radius);
		// While dragging, tempRadius becomes 0.02 times the snapshot, so a radius of 4 gives 0.08.
		if (dragging) {
			tempRadius.set(savedRadius).scale(0.02);
		} else {
			geometryHelper.distance(centerPos, dragPos, tempRadius);
		}
	}

	@Override
	public final void startDragging() {
		dragging = true;
	}

	@Override
	public final void addAll(ElementCollector con, VectorCollector vecs) {
		super.addAll(con,vecs);
		con.add(radius);
		vecs.add(radius);
		// Both the radius and its display value are registered, and removeAll takes the same two
		// out.
		con.add(radiusDisplay);
		vecs.add(radiusDisplay);
	}
	
	@Override
	public final void removeAll(ElementCollector con, VectorCollector vecs) {
		super.removeAll(con, vecs);
		con.remove(radius);
		vecs.remove(radius);
		con.remove(radiusDisplay);
		vecs.remove(radiusDisplay);
	}

	@Override
	public final int getPointCount() {
		return 1;
	}

	@Override
	public final void restore(Vector save) {
		radius.set(((Complex) save.elementAt(0)));
		// Element 0 is the value collectPoints added. The display value is recomputed from it, so
		// a saved 9 shows as 3.
		radiusDisplay.set(radius).sqrt();
	}

	@Override
	public final void collectPoints(Collection c) {
		c.add(radius);
	}

	@Override
	public final String toFormula(CoordinateFormat k) {
		StringBuffer f2;
		(f2 = new StringBuffer()).append(super.toFormula(k));
		f2.append(";");
		f2.append(radiusDisplay.format());
		return f2.toString();
	}

	/**
	 * Checks if the argument is a CircleByRadius with the same center.
	 */
	@Override
	public final boolean sameAs(Algorithm set) {
		// Two algorithms count as the same when both are CircleByRadius and share the identical
		// center element. The radius is not compared.
		if (set instanceof CircleByRadius) {
			PGElement[] a = set.getInputs();
			if (a[0] == inputs[0]) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final int classifyDefinition(ElementSet args) {
		return 0;
	}
}
