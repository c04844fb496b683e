/*
 * Builds a circle conic from one center point and a stored squared radius. setElements binds V1 to
 * the point's coordinates, createElements binds center_coords to the output conic's matrix, and
 * recompute asks space.makeCircle to fill that matrix from V1 and radi_quad, then copies the
 * point's state. Both setElements and createElements must run before recompute, and setRadius or
 * restore must have set radi_quad. Saving, restoring and registration all act on radi_quad, the
 * squared value.
 */
package de.telnetec.algorithms;

import app.replay.DefaultLineStyle;
import app.replay.LineStyle;

import de.telnetec.geometry.ConicElement2;
import de.telnetec.geometry.ElementContext;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ElementVisitor;
import de.telnetec.geometry.LabelContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Color2;
import de.telnetec.ports.ConstructionKernel;

import java.util.Collection;
import java.util.Vector;

/**
 * circle with a given center and a fixed radius
 */
public class CircleByFixedRadius extends CircleBase
		implements
			Constructible,
			Definable {

	ConicElement2 circleElement;

	PointElement pointElement;

	ConicCurve center_coords;

	Vec V1;

	private Complex radi_quad = new Complex();
	private Complex r = new Complex();

	private static LineStyle defaultInfo = new DefaultLineStyle(
			0, 3, 0, 202);

	public LineStyle getInfo() {
		return defaultInfo;
	}

	public String getSubVersion() {
		return "2";
	}

	/**
	 * Keeps the radius and its square, and recompute uses only the square; for example, radius 3
	 * gives radi_quad 9.
	 */
	public void setRadius(Complex r1nalt) {
		this.r.set(r1nalt);
		radi_quad.set(r).multiply(r);
	}

	/**
	 * computes the conic
	 */
	public void recompute() {
		// center_coords is the output conic's own matrix, so the circle is written straight into
		// the output element.
		space.makeCircle(V1, radi_quad, center_coords);

		// The circle takes on the center point's state flags.
		center_coords.setState(V1.state);
	}

	/**
	 * @see de.telnetec.algorithms.AlgorithmBase#setElements(de.telnetec.geometry.PGElement[])
	 */
	@Override
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		try {
			pointElement = (PointElement) input[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		V1 = pointElement.coords;
	}

	public PGElement[] createElements(ConstructionKernel kernel) {
		output = new PGElement[]{new ConicElement2(kernel)};

		circleElement = (ConicElement2) output[0];
		center_coords = circleElement.matrix;

		output[0].algorithm = this;

		((ConicElement2) output[0]).setSpace(space);
		return output;
	}

	public void createFromDefinition(ElementSet elements) {
		setElements(new PGElement[]{elements.getPoint(0)});
	}

	public boolean matchesDefinition(ElementSet elements) {
		return elements.countPoints() == 1;
	}

	public int getArity() {
		return 2;
	}

	public Color2 getTransform() {
		return UnhiddenElementFilter.getInstance();
	}

	/**
	 * @see de.telnetec.algorithms.AlgorithmBase#getMinArgs()
	 */
	@Override
	public int getMinArgs() {
		return 1;
	}

	@Override
	public void restore(Vector list) {
		// Reads the squared radius from index 0, the one entry that addElements writes.
		radi_quad.set((Complex) list.elementAt(0));
	}

	@Override
	public void addElements(Collection list) {
		// Only the squared radius is saved, and restore reads it back from the first position.
		list.add(radi_quad);
	}

	@Override
	public String describe(LabelContext labelContext) {
		StringBuffer text = new StringBuffer();
		text.append(super.describe(labelContext));
		text.append(";");

		text.append(r.toText());

		return text.toString();
	}

	public int classifyDefinition(ElementSet elements) {
		return 0;
	}

	@Override
	public void registerPoints(ElementContext points, ElementVisitor sa) {
		// The squared radius is added to both the context and the visitor next to the inherited
		// points, and unregisterPoints removes it from both in the same way.
		super.registerPoints(points, sa);
		points.add(radi_quad);
		sa.register(radi_quad);
	}

	@Override
	public void unregisterPoints(ElementContext points, ElementVisitor sa) {
		super.unregisterPoints(points, sa);
		points.remove(radi_quad);
		sa.unregister(radi_quad);
	}

}
