/*
 * Abstract base for a line that joins the fixed point returned by the subclass's getDirection()
 * with a movable homogeneous point origin. createElements makes the single LineElement output, and
 * recompute writes the join into it, passing through viewSettings when set. computeCoordinates
 * runs the other way: it rebuilds origin from the current line, then refreshes direction and
 * normal, which transform combines with a complex parameter to move origin. startDragging and
 * moveTo toggle the pending flag, which decides whether normal comes from direction or from the
 * last dragged offset.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ElementCollector;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.VectorCollector;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

public abstract class DirectedLine extends AbstractAlgorithm implements
			SemiMultiAddable,
			Constrained
{
	/**
	 * The line's second defining point. It is the only value saved by setState and collectVectors,
	 * and the only one registered with the collectors in addElements.
	 */
	private Vec	origin	= new Vec(0.0, 0.0, 0.0);
	/**
	 * Set by startDragging and cleared by moveTo. While it is true, computeCoordinates takes
	 * normal from direction instead of from offset.
	 */
	private boolean		pending;

	/**
	 * Second basis vector used by transform; resetPosition copies it back into origin.
	 */
	private Vec			normal		= new Vec(0.0, 0.0, 0.0);
	private LineElement	lineElement;
	/**
	 * Normalized copy of origin, mapped through viewSettings when present, refreshed in
	 * computeCoordinates and used as the first basis vector in transform.
	 */
	private Vec			direction	= new Vec(0.0, 0.0, 0.0);

	/**
	 * Last point given to moveTo, kept in view coordinates when viewSettings is set.
	 */
	private Vec			offset		= new Vec(0.0, 0.0, 0.0);

	/**
	 * Scratch vectors reused so recompute and computeCoordinates allocate nothing; each is
	 * assigned before it is read.
	 */
	private Vec work = new Vec(0.0, 0.0, 0.0);
	private Vec work2 = new Vec(0.0, 0.0, 0.0);

// -------------------------------------------------------------------------------

	@Override
	public Class associate()
	{
		return Join.class;
	}

	/**
	 * No incidence parts are attached for this line.
	 */
	@Override
	public final void attach(Vector input, PGElement me)
	{
	}

// -------------------------------------------------------------------------------

	@Override
	public final PGElement[] createElements(Dispatcher controller)
	{

		// Exactly one LineElement output; recompute writes into its position vector.
		outputs = new PGElement[]
		{ new LineElement(controller) };
		lineElement = (LineElement) outputs[0];
		lineElement.algorithm = this;
		return outputs;
	}

// -------------------------------------------------------------------------------

	@Override
	public final void setElements(PGElement[] elements)
	{
		super.setElements(elements);
	}

// -------------------------------------------------------------------------------

	@Override
	public final void createFromDefinition(ElementSet input)
	{
		// Building from a definition leaves the algorithm with no inputs, consistent with
		// getArity() returning 0 and matchesDefinition accepting only selections with no points.
		super.setElements(new PGElement[0]);
	}

// -------------------------------------------------------------------------------

	@Override
	public final boolean matchesDefinition(ElementSet input)
	{
		return (input.getPointCount() == 0);
	}

// -------------------------------------------------------------------------------

	@Override
	public final IconHandle getTransform()
	{
		return PointFilter.getInstance();
	}

// -------------------------------------------------------------------------------

	@Override
	public final int classifyDefinition(ElementSet args)
	{
		return 0;
	}

// -------------------------------------------------------------------------------

	@Override
	public final int getArity()
	{
		return 0;
	}

// -------------------------------------------------------------------------------

	@Override
	public final int getOutputCount()
	{
		return 1;
	}

// -------------------------------------------------------------------------------

	@Override
	public final boolean isSameKind(Algorithm s)
	{
		// Requires the same DirectedLine subtype, the same number of inputs and, when there are
		// inputs, the identical first input object, compared by reference.
		return (s instanceof DirectedLine) && s.getInputs().length == inputs.length
			&& (inputs.length == 0 || s
			.getInputs()[0] == inputs[0]);
	}

// -------------------------------------------------------------------------------

	@Override
	public final void setState(Vector new_state)
	{
		// Copies the first saved vector into origin in place, so the reference handed out by
		// collectVectors stays valid.
		origin.assign((Vec) new_state.elementAt(0));
	}
// -------------------------------------------------------------------------------

	@Override
	public final void collectVectors(Collection c)
	{
		c.add(origin);
	}

// -------------------------------------------------------------------------------
//
// Positionable

	@Override
	public final void transform(Complex c)
	{
		// Rebuilds origin from direction and normal weighted by c, then normalizes. Both vectors
		// start as zero and change only in computeCoordinates, so that must have run first.
		origin.combine(direction, normal, c);
		origin.normalize();
	}
// -------------------------------------------------------------------------------

	@Override
	public final void resetPosition()
	{
		// Puts origin back onto the normal vector, normalized.
		origin.assign(normal).normalize();
	}

// -------------------------------------------------------------------------------
//
//  Addable
	@Override
	public final void moveTo(PGElement h, Vec point)
	{
		// With no view settings the point is stored as given; otherwise it is mapped into the same
		// frame that computeCoordinates uses for direction.
		if ( viewSettings == null )
			offset.assign(point);
		else
		{
			offset.assign(point);
			viewSettings.transform(offset);
		}
		// Ending the drag makes the next computeCoordinates derive normal from offset.
		pending = false;
	}

// -------------------------------------------------------------------------------

	@Override
	public final void startDragging()
	{
		pending = true;
	}

// -------------------------------------------------------------------------------

	@Override
	public final void recompute()
	{
		// The cross product of two homogeneous points is the line through them, so the output
		// joins getDirection() and origin.
		if ( viewSettings == null )
		{
			lineElement.position.cross(getDirection(), origin).normalize();
			return;
		}
		// compute the line in view coordinates and map it back
		work.assign(origin);
		// origin is mapped into view coordinates before the join and the line is mapped back by
		// transformLine, so both operands of the cross product share one frame.
		viewSettings.transform(work);
		lineElement.position.cross(getDirection(), work);
		viewSettings.transformLine(lineElement.position).normalize();
	}

// -------------------------------------------------------------------------------

	@Override
	public final void computeCoordinates()
	{
		// Recovers origin from the current line and getDirection(), so edits made to the line flow
		// back into origin.
		origin.cross(
			lineElement.position,
			getDirection() );


		// (d × offset) × d equals offset·|d|² − d·(d·offset): offset with its component along
		// getDirection() removed, scaled by |d|².
		work2
			.cross(getDirection(), offset)
			.crossWith(getDirection());

		if ( viewSettings == null )
			direction.assign(origin).normalize();
		else
		{
			direction.assign(origin);
			viewSettings.transform(direction).normalize();
		}

		// While dragging, normal is 0.02 times the normalized direction. Otherwise it is the
		// normalized perpendicular part of offset, mapped through viewSettings when present.
		if ( pending )
			normal
				.assign(direction)
				.scale(0.02);
		else if ( viewSettings == null )
			normal.assign(work2).normalize();
		else
		{
			work.assign(work2);
			viewSettings.transform(work);
			normal.assign(work).normalize();
		}
	}

	/**
	 * Fixed point of the line, chosen by the subclass; getLabel compares it by reference with
	 * Vec.i and Vec.j.
	 */
	public abstract Vec getDirection();

// -------------------------------------------------------------------------------

	@Override
	public final void addElements(
		ElementCollector output,
		VectorCollector controller)
	{
		// Registers origin with both collectors in addition to whatever the superclass adds;
		// removeElements undoes exactly these two additions.
		super.addElements(output, controller);
		output.add(origin);
		controller.add(origin);
	}

// -------------------------------------------------------------------------------

	@Override
	public final void removeElements(
		ElementCollector output,
		VectorCollector controller)
	{
		super.removeElements(output, controller);
		output.remove(origin);
		controller.remove(origin);
	}

// -------------------------------------------------------------------------------

	private static final DecimalFormat format = new DecimalFormat("##0.##");
	/**
	 * Scratch copy so that dehomogenizing for the label leaves origin untouched.
	 */
	private Vec dump= new Vec(0.0,0.0,0.0);

	@Override
	public final String getLabel(CoordinateFormat cf)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.getLabel(cf));

		dump.assign(origin).dehomogenize();
		double value = 0;
		// Reference checks: Vec.i shows minus the real y of the dehomogenized origin, Vec.j shows
		// its real x, and any other direction shows 0. Example: origin (2,3,1) gives "2" for Vec.j
		// and "-3" for Vec.i.
		if ( getDirection() == Vec.i)
			value = -dump.yRe;
		if ( getDirection() == Vec.j)
			value = dump.xRe;
		// ##0.## keeps at most two decimals, e.g. 1.256 is shown as 1.26.
		sb.append( format.format(value));

		return sb.toString();
	}

}
