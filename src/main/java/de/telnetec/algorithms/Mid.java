/*
 * Computes the midpoints of two points in the construction's geometry. For ConicBase constructions
 * the construction writes one midpoint into the single output. Otherwise the line joining the
 * points is intersected with the conic, and determinant weights give two candidate points written
 * to projectionA and projectionB, matching the two outputs createElements makes. setElements must
 * run before recompute, to bind the input positions and the conic.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

public class Mid
						extends BaseAlgorithm
						implements Definable, Constructible
{
	/**
	 * Positions of the two input points, bound in setElements.
	 */
	private Vec	pointA;
	private Vec	pointB;
	/**
	 * Aliases the single output's position, set only in the ConicBase case.
	 */
	private Vec	midpoint;
	private Vec tmpA= new Vec(0.0, 0.0, 0.0);
	private Vec tmpB  = new Vec(0.0, 0.0, 0.0);
	private Vec tmpC  = new Vec(0.0, 0.0, 0.0);
	
	private ConicCurve conic;
	
	/**
	 * Determinants pairing each input point with each conic intersection, used as weights.
	 */
	private Complex angleA  = new Complex();
	private Complex angleB= new Complex();
	private Complex angleC  = new Complex();
	private Complex angleD  = new Complex();

	private Complex ratioA = new Complex();
	private Complex ratioB  = new Complex();
	
	
	private Complex sideA  = new Complex();
	private Complex sideZ   = new Complex();

	
	private Vec bisectA  = new Vec(0.0, 0.0, 0.0);
	private Vec bisectB  = new Vec(0.0, 0.0, 0.0);
	private Vec bisectC  = new Vec(0.0, 0.0, 0.0);
	private Vec bisectD  = new Vec(0.0, 0.0, 0.0);


	public Mid()
	{
	}
	
	@Override
	public final int getArity()
	{
		return 0;
	}
	
	@Override
	public final IconHandle getTransform()
	{
		return SelectableFilter.getInstance();
	}


	@Override
	public final void recompute()
	{
		if ( construction instanceof ConicBase)
		{
			((ConicBase) construction).midpoint(pointA, pointB,midpoint);
		}
		else
		{
			// join the points and intersect that line with the absolute
			tmpC.cross(pointA, pointB).normalize();
			// tmpA and tmpB receive the two intersection points and are normalized before the
			// determinants are taken.
			conic.intersect(tmpC, tmpA, tmpB);
			tmpA.normalize();
			tmpB.normalize();

			// The four determinants: A=(pointA,tmpA), C=(pointA,tmpB), B=(pointB,tmpA),
			// D=(pointB,tmpB), each with the joining line.
			angleA.det(tmpC,pointA,tmpA);
			angleC.det(tmpC,pointA,tmpB);
			angleB.det(tmpC,pointB,tmpA);
			angleD.det(tmpC,pointB,tmpB);


			// ratioA = √(D·C) weights tmpA and ratioB = √(B·A) weights tmpB; the complex square
			// root stays defined when a product is negative.
			ratioA
				.assign(angleD)
				.multiply(angleC)
				.sqrt();

			ratioB
				.assign(angleB)
				.multiply(angleA)
				.sqrt();

			bisectD.assign(tmpA).multiply(ratioA);
			bisectC.assign(tmpB).multiply(ratioB);

			// The sum and the difference of the weighted points are the two candidates.
			projectionA.assign(bisectD).add(bisectC);
			projectionB.assign(bisectD).subtract(bisectC);

			// The larger-norm candidate is kept. The smaller one is replaced by
			// pointA·det(line,pointB,kept) + pointB·det(line,pointA,kept).
			if ( projectionA.norm()
				< projectionB.norm())
			{
				sideA.det(tmpC,pointB,projectionB);
				sideZ.det(tmpC,pointA,projectionB);

				bisectB.assign(pointA).multiply(sideA);
				bisectA.assign(pointB).multiply(sideZ);


				projectionA.assign(bisectB).add(bisectA);
			}
			else
			{
				sideA.det(tmpC,pointB,projectionA);
				sideZ.det(tmpC,pointA,projectionA);

				bisectB.assign(pointA).multiply(sideA);
				bisectA.assign(pointB).multiply(sideZ);
				projectionB.assign(bisectB).add(bisectA);
			}

			// Both outputs carry the combined flags of the two inputs.
			projectionA.setFlags( pointA.flags | pointB.flags);
			projectionB.setFlags( pointA.flags | pointB.flags);
		}
	}

	@Override
	public final void invalidate()
	{
		// In the ConicBase case the superclass invalidation and cache clearing are skipped,
		// matching getEditCount.
		if ( !(construction instanceof ConicBase) )
			super.invalidate();
	}

	@Override
	public final void clearCache()
	{
		if ( !(construction instanceof ConicBase) )
			super.clearCache();
	}

	@Override
	public final void setElements(PGElement[] elements)
	{
		super.setElements(elements);
		// A cast or lookup failure is printed and swallowed, leaving any earlier bindings in
		// place.
		try
		{
			pointA = ((PointElement) inputs[0]).position;
			pointB = ((PointElement) inputs[1]).position;
			conic = construction.getConic();
			tmpC = new Vec(0.0, 0.0, 0.0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher controller)
	{
		if ( construction instanceof ConicBase)
		{
			outputs = new PGElement[1];
			outputs[0] = new PointElement(controller);
			midpoint = ((PointElement) outputs[0]).position;
			outputs[0].algorithm = this;
			return outputs;
		}
		

		outputs = new PGElement[2];
		outputs[0] = new PointElement(controller);
		outputs[1] = new PointElement(controller);
		outputs[0].algorithm = this;
		outputs[1].algorithm = this;

		return outputs;
	}

	@Override
	public final int classifyDefinition(ElementSet args)
	{
		// More than two points give 0, exactly one gives 1, and zero or two give 2.
		if ( args.getPointCount() > 2)
			return 0;
		
		return args.getPointCount() == 1 ? 1 : 2;
	}

	@Override
	public final void createFromDefinition(ElementSet args)
	{
		// Takes the first two points of the selection in order.
		setElements(new PGElement[]
		{ args.getPoint(0), args.getPoint(1)});
	}

	@Override
	public final boolean matchesDefinition(ElementSet args)
	{
		return (args.getPointCount() == 2);
	}
	
	@Override
	public final int getEditCount()
	{
		return (construction instanceof ConicBase)?0:1;
	}
}
