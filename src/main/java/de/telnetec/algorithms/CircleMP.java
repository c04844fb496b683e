/*
 * Computes a circle conic centered at the first point that passes through the second. recompute
 * writes it into the output's coords and combines both points' flags with a bitwise OR. attach
 * adds an Incidence between the second point and the circle, and updates it before storing it.
 * When only the center is drafting, describeElement writes out an equivalent CircleByRadius
 * definition. In that same case refresh skips the normal refresh.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ConstructionContext;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

import java.util.Vector;

/**
 * A circle around the first point through the second point.
 */
public class CircleMP extends AbstractAlgorithm implements Constructible {

	private Vec pointA, pointB;

	private ConicCurve matrix;

	@Override
	public final int getArity() {
		return 0;
	}

	@Override
	public final IconHandle getTransform() {
		return SelectableFilter.getInstance();
	}

	@Override
	public final void recompute() {
		// The result goes straight into the output's coords object.
		geometryHelper.circleByPoints(pointA, pointB, matrix);
		// the circle takes over the flags of both points
		matrix.setDegenerate(pointA.flags | pointB.flags);
	}

	// all inputs have to be points
	@Override
	public final void setElements(PGElement[] elem) {
		super.setElements(elem);
		try {
			// Both fields share the points' coords vectors, so moving either point affects the
			// next recompute.
			pointA = ((PointElement) inputs[0]).coords;
			pointB = ((PointElement) inputs[1]).coords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void createFromDefinition(ElementSet args)
	{
		setInputs(new PGElement[]{args.get(0),args.get(1)});
	}
	
	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		outputs = new PGElement[] { new ComplexPoint(disp) };
		outputs[0].algorithm = this;
		matrix = ((ComplexPoint) outputs[0]).coords;
		((ComplexPoint) outputs[0]).setGeometryHelper(geometryHelper);
		return outputs;
	}

	@Override
	public final void attach(Vector con, PGElement me) {
		// The constraint is given the caller's canvas and updated once before it is added to con,
		// so it holds a computed state when stored.
		Algorithm cc = new Incidence();
		cc.setInputs(new PGElement[] { inputs[1], outputs[0] });
		cc.setCanvas(me.canvas);
		cc.update();
		con.addElement(cc);
	}

	@Override
	public final int classifyDefinition(ElementSet args) {
		// The argument count itself serves as the classification.
		return args.size();
	}

	@Override
	public final boolean matchesDefinition(ElementSet args)
	{
		 if (args.size() == 2) return true;
		 return false;
	}

	@Override
	public final String describeElement(PGElement me, ConstructionContext k) {

		boolean bwm0 = inputs[0].isDrafting();
		boolean bwm1 = inputs[1].isDrafting();
		System.out.println("bwm0 = " + bwm0);
		System.out.println("bwm1 = " + bwm1);

		// only the center is drafting
		if (bwm0)
		{
			// This branch is taken only when the center is drafting and the through-point is not.
			// The radius is measured between the two points and emitted as text such as
			// "(c):=CircleByRadius(M,5);". Every other combination returns null.
			if (!bwm1) {
				// radius from the two points
				Complex r = new Complex();
				k.distance(pointA, pointB, r);
				StringBuffer code = new StringBuffer();
				code.append("(");				
				code.append(me);
				code.append("):=CircleByRadius(");
				code.append(inputs[0]);
				code.append(",");
				code.append(r);
				code.append(");");
				return code.toString();
			}
		}

		return null;
	}

	@Override
	public final void refresh() {
		// The normal refresh is skipped exactly in the case where describeElement produces a
		// CircleByRadius definition.
		if (!inputs[0].isDrafting() || inputs[1].isDrafting()) {
			super.refresh();
		}
	}
}
