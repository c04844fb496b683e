/*
 * Constructs lines through an input point at the stored angle to an input line, using the
 * construction's conic and dual conic. createElements picks the case from the angle in degrees.
 * ConicBase constructions and angles of 90 modulo 180 get one output; all other angles get two,
 * and multiples of 180 are flagged as straight. recompute fills the outputs for that case. attach
 * ties the input point to each output line with an Incidence part, and getLabel, getPrefix and
 * getFormula supply the angle text.
 */
package de.telnetec.algorithms;

import app.ui.AttributeKey;
import app.ui.StringAttribute;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

public class LineByFixedAngle extends BaseAlgorithm implements
	Constructible,
	Measurable {
	
	/**
	 * Holds the input line's position (inputs[0]); pointB holds the input point's position
	 * (inputs[1]).
	 */
	private Vec pointA;
	private Vec pointB;
	/**
	 * Used only in the ConicBase case, where it aliases the single output's position.
	 */
	private Vec resultLine;
	
	/**
	 * Angle in degrees; setAngle converts from radians, and recompute converts back into radians.
	 */
	private Complex angle = new Complex();
	private Complex radians= new Complex();
	
	private Vec resultA  = new Vec(0.0, 0.0, 0.0);
	private Vec resultB  = new Vec(0.0, 0.0, 0.0);
	private Vec resultC  = new Vec(0.0, 0.0, 0.0);
	
	/**
	 * Conic and dual conic of the construction, bound in setElements.
	 */
	private ConicCurve matrixA;
	private ConicCurve matrixB;
	/**
	 * Set once in createElements from the degree value; together they choose the output count and
	 * the branch recompute takes.
	 */
	private boolean rightAngle = false;
	private boolean straight = false;
	
	/**
	 * The pair of results filled by the intersect calls in recompute.
	 */
	private	Vec	offsetA = new Vec(0.0, 0.0, 0.0);
	private	Vec	offsetB = new Vec(0.0, 0.0, 0.0);
	
	private Vec perpA  = new Vec(0.0, 0.0, 0.0);
	private Vec perpB  = new Vec(0.0, 0.0, 0.0);

	private Vec dirC  = new Vec(0.0, 0.0, 0.0);
	private Vec dirD  = new Vec(0.0, 0.0, 0.0);

	/**
	 * Scratch matrices and values reused on every recompute to avoid allocation.
	 */
	private ConicCurve matrixE= new ConicCurve();
	private ConicCurve matrixF  = new ConicCurve();

	private Complex angleG = new Complex();
	private Complex angleH = new Complex();
	private Complex angleI = new Complex();

	private Vec vecJ = new Vec(0.0, 0.0, 0.0);
	private Vec vecK = new Vec(0.0, 0.0, 0.0);

	private ConicCurve matrixL  = new ConicCurve();
	private ConicCurve matrixM  = new ConicCurve();


	public LineByFixedAngle()
	{
	}

	@Override
	public final String getSymbol()
	{
		return "30\u00b0";
	}

	@Override
	public final void setAngle(Complex angle)
	{
		// Stores degrees: an input of π/6 becomes 30.
		this.angle.assign(angle).scale(180.0 / Math.PI);
	}

	@Override
	public final int getArity()
	{
		return 1;
	}

	@Override
	public final IconHandle getTransform()
	{
		return UnhiddenElementFilter.getInstance();
	}

	private static AttributeKey type =
		new StringAttribute(
			0,
			2,
			0,
			201);
	
	
	@Override
	public final AttributeKey getType()
	{
		return type;
	}

	@Override
	public final String getPrefix()
	{
		return "tmpval=";
	}

	@Override
	public final String getFormula()
	{
		// When tmpval is within 0.001 of a whole number the script appends the degree sign, then
		// yields tmpval.
		return ";if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);tmpval";
	}

	@Override
	public final void recompute()
	{
		// radians must be rebuilt from angle on every call, because the general branch later
		// scales it by construction.getScale() in place.
		radians.assign(angle).scale(Math.PI / 180.0);

		if ( construction instanceof ConicBase)
		{
			// ConicBase case: the input line meets the conic's line at infinity, that point is
			// rotated by the angle into resultA, and the output joins resultA with the input
			// point.
			resultC.cross(pointA, ((ConicBase) construction).lineAtInfinity());
			((ConicBase) construction).rotate(resultC,radians, resultA);
			resultLine.cross(resultA, pointB).setFlags( pointB.flags);
			return;
		}

		if ( straight )
		{
			// Straight case: the two intersection results, each joined with the input point,
			// become projectionA and projectionB, carrying the flags of both inputs.
			matrixA.intersect(pointA,offsetA,offsetB);

			projectionA
				.cross(offsetA, pointB)
				.setFlags(pointB.flags | pointA.flags);
			projectionB
				.cross(offsetB, pointB)
				.setFlags(pointB.flags | pointA.flags);
			return;
		}

				// General case: the dual conic applied to the input line is joined with the input
				// point, and that line is crossed with the input line again, leaving resultB.
				resultB.transform(
					matrixB,pointA).crossWith(pointB).crossWith(pointA);
		
		
		// offsetA and offsetB are normalized before they are weighted by determinants below.
		matrixB.intersect(resultB,offsetA,offsetB);
		offsetA.normalize();
		offsetB.normalize();
			// angleG = −exp(scale·radians).
			radians.scaleBy(construction.getScale());
			angleG.exp(radians);
			angleG.scale(-1.0);
		
		// perpA = det(resultB,pointA,offsetB)·offsetA +
		// angleG·det(resultB,pointA,offsetA)·offsetB.
		angleH.det(resultB,pointA,offsetA).multiply(angleG);
		angleI.det(resultB,pointA,offsetB);
		vecK.assign(offsetA).multiply(angleI);
		vecJ.assign(offsetB).multiply(angleH);
		
		perpA.assign(vecK).add(vecJ);
		// perpB is the dual conic applied to the input line, normalized; it and dirD = dirC ×
		// perpA are the two vectors passed to buildRotation.
		perpB.transform(
				matrixB,
			pointA)
			.normalize();
		dirC.transform(matrixA,resultB).normalize();
		dirD.cross(dirC, perpA);
		construction.buildRotation(perpB, dirD, matrixE);
				matrixF.assignAdjoint(matrixE);
		// conjugate the rotation so that it acts around pointB
		matrixM.setTranslation(pointB);
		// Forms M⁻¹·F·M, with M the translation to pointB; this order of invert and multiplies
		// matters because matrix products do not commute.
		matrixL.assign(matrixM).invert().multiply(matrixF).multiply(matrixM);
		matrixL.combineWith(matrixM);
		// splitLines writes two lines into projectionA and projectionB.
		matrixL.splitLines(projectionA, projectionB);
				
		projectionA.setFlags( pointB.flags | pointA.flags);
		projectionB.setFlags( pointB.flags | pointA.flags);

		// With only one output in the right-angle case, the first split line is copied into it
		// directly.
		if ( rightAngle )
			((LineElement) outputs[0]).position.assign(projectionA);

	}

	@Override
	public final void setElements(PGElement[] elements)
	{
		super.setElements(elements);
		// Inputs come in line-then-point order, as createFromDefinition builds them.
		pointB = ((PointElement) inputs[1]).position;
		pointA = ((LineElement) inputs[0]).position;
		// recompute reads these conic references, so setElements must run before it.
		matrixB = construction.getDualConic();
		matrixA = construction.getConic();
	}

	@Override
	public final PGElement[] createElements(Dispatcher controller)
	{
		if ( construction instanceof ConicBase)
		{
			outputs = new PGElement[1];
			outputs[0] = new LineElement(controller);
			resultLine = ((LineElement) outputs[0]).position;
			outputs[0].algorithm = this;
			return outputs;
		}

		// angle must already be set, since these flags are never recomputed. Degrees 0 or 180 make
		// straight; 90 or −90 make rightAngle ((−90−90) % 180 is −0.0, which equals 0.0); 30 sets
		// neither. Equality is exact, so 90.0000001 takes the two-output branch.
		straight =  (angle.re % 180.0)  == 0.0;
		rightAngle =((angle.re - 90.0) % 180.0) == 0.0;

		if ( !rightAngle )
		{
			outputs = new PGElement[2];
			outputs[0] = new LineElement(controller);
			outputs[1] = new LineElement(controller);
			outputs[0].algorithm = this;
			outputs[1].algorithm = this;
			
		} else
		{
			outputs = new PGElement[1];
			outputs[0] = new LineElement(controller);
			outputs[0].algorithm = this;
		}
		return outputs;
	}

	@Override
	public final void createFromDefinition(ElementSet args)
	{
		setElements(new PGElement[]
		{ args.getLine(0), args.getPoint(0)});
	}

	@Override
	public final boolean matchesDefinition(ElementSet args)
	{
		return (args.getPointCount() == 1) && (args.getLineCount() == 1);
	}

	@Override
	public final int getOutputCount()
	{
		return 1;
	}

	@Override
	public final int getEditCount()
	{
		return ((construction instanceof ConicBase) || rightAngle) ? 0 : 1;
	}

	@Override
	public final void invalidate()
	{
		// Single-output configurations skip the superclass invalidation, under the same condition
		// as getEditCount.
		if ( !(construction instanceof ConicBase) && !rightAngle )
			super.invalidate();
	}

	@Override
	public final void clearCache()
	{
		if ( !(construction instanceof ConicBase) && !rightAngle )
			super.clearCache();
	}

	@Override
	public final void setState(Vector new_state)
	{
		// Copies the saved degrees into the existing object so the reference given by
		// collectVectors stays valid; straight and rightAngle are not updated.
		angle.assign((Complex) new_state.elementAt(0));
	}

	@Override
	public final void collectVectors(Collection c)
	{
		c.add(angle);
	}

	@Override
	public final void attach(Vector parts, PGElement me)
	{
		// One Incidence part links the input point to each output line; the second exists only in
		// the two-output case, which the early return mirrors.
		ConicPart l;
		l = new Incidence();

		l.setElements(new PGElement[]
		{ inputs[1], outputs[0]});

		l.setCanvas(me.canvas);
		l.update( );
		parts.addElement(l);

		if ( construction instanceof ConicBase || rightAngle )
			return;

		l = new Incidence();

		l.setElements(new PGElement[]
		{ inputs[1], outputs[1]});

		l.setCanvas(me.canvas);
		l.update( );
		parts.addElement(l);
	}

	@Override
	public final int classifyDefinition(ElementSet args)
	{
		return 0;
	}
	
	private static final DecimalFormat format = new DecimalFormat("##0.##");

	@Override
	public final String getLabel(CoordinateFormat cf)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.getLabel(cf));
		
		sb.append(";");
		// Negative angles are shifted by 180 for display, e.g. −30 shows as "150°".
		double a = angle.re;
		if ( a < 0)
			a+=180;
		sb.append(format.format(a));
		sb.append( "\u00b0");

		return sb.toString();
	}

}
