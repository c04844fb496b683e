/*
 * Computes a circle conic from one center point and a radius that the algorithm stores itself
 * rather than reads from another element. setElements binds the center's live coordinates, and
 * createElements makes a ComplexPoint whose coords matrix recompute fills, so both must run before
 * recompute. The radius comes in through updateFromComplex or restore. It goes out through
 * collectPoints, addAll and toFormula. Every setter here keeps radius and radiusDisplay equal.
 */
package de.telnetec.algorithms;

import app.ui.AttributeKey;
import app.ui.StringAttribute;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.CoordinateFormat;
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
 * A circle around a center point with a stored radius.
 */
public class CircleByFixedRadius extends ParameterizableAlgorithm implements Definable, Constructible {

	private PointElement center;
	private Vec centerPos;

	/**
	 * The matrix which is displayed by the conic.
	 */
	private ConicCurve matrix;

	/**
	 * radius holds the entered radius, as radiusDisplay does. Entering 3 stores 3, and
	 * circleByRadius squares it.
	 */
	private Complex radius = new Complex(), radiusDisplay = new Complex();
	
	private ComplexPoint point;

	@Override
	public final void updateFromComplex(Complex z) {
		// Both fields get the same value and no square root is taken, which differs from
		// CircleByRadius.
		radiusDisplay.set(z);
		radius.set(radiusDisplay);
	}

	@Override
	public final AttributeKey getControlType() {
		return radiusKey;
	}

	@Override
	public final String getSymbol() {
		return "2";
	}

	/**
	 * This single static key is shared by every instance and is returned by getControlType.
	 */
	private static AttributeKey radiusKey = new StringAttribute(0, 3, 0, 202);

	@Override
	public final void recompute() {
		// The result is written into matrix, which is the output's own coords, so the output
		// changes without being reassigned.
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
		// centerPos shares the center's coords vector, so later moves of the center reach
		// recompute without rebinding.
		centerPos = center.coords;
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		outputs = new PGElement[] { new ComplexPoint(disp) };
		point = (ComplexPoint) outputs[0];
		// matrix is the output's coords object itself, not a copy, which is what lets recompute
		// update the output in place.
		matrix = point.coords;
		outputs[0].algorithm = this;

		((ComplexPoint) outputs[0]).setGeometryHelper(geometryHelper);
		return outputs;
	}
	
	@Override
	public final void createFromDefinition(ElementSet args)
	{
		// Only the first element is used. matchesDefinition has already required exactly one
		// element and that it be a PointElement.
		setInputs(new PGElement[]{args.get(0)});
	}	
	
	@Override
	public final boolean matchesDefinition(ElementSet args)
	{
		 if (args.size() == 1 && args.get(0) instanceof PointElement) return true;
		 return false;
	}
	
	@Override
	public final int getArity() {
		return 2;
	}

	@Override
	public final IconHandle getTransform() {
		return UnhiddenElementFilter.getInstance();
	}

	@Override
	public final int getPointCount() {
		return 1;
	}

	@Override
	public final void restore(Vector save) {
		// Element 0 is the radius that collectPoints added, so saving and restoring stay in step.
		// The display value is then copied from it unchanged.
		radius.set(((Complex) save.elementAt(0)));
		radiusDisplay.set(radius);
	}

	@Override
	public final void collectPoints(Collection c) {
		// The radius is the value collected and restored.
		c.add(radius);
	}

	@Override
	public final String toFormula(CoordinateFormat k) {
		// The result is the base formula, then a semicolon, then the formatted display radius.
		StringBuffer f2;
		(f2 = new StringBuffer()).append(super.toFormula(k));
		f2.append(";");
		f2.append(radiusDisplay.format());
		return f2.toString();
	}

	@Override
	public final int classifyDefinition(ElementSet args) {
		return 0;
	}

	@Override
	public final void addAll(ElementCollector con, VectorCollector vecs) {
		super.addAll(con,vecs);
		// The radius is registered with both collectors. removeAll takes it out of the same two.
		con.add(radius);
		vecs.add(radius);
	}
	
	@Override
	public final void removeAll(ElementCollector con, VectorCollector vecs) {
		super.removeAll(con, vecs);
		con.remove(radius);
		vecs.remove(radius);
	}
}
