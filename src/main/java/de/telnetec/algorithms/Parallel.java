package de.telnetec.algorithms;

import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

import java.util.Vector;

/**
 * Line through a point, parallel to a line: it joins the point with the line's point at
 * infinity.
 */
public class Parallel extends AbstractAlgorithm implements Definable, Constructible
{
	private Vec	line;
	private Vec	through;
	private Vec	result;
	private final Vec direction = new Vec(0, 0, 0);

	public Parallel()
	{
	}

	@Override
	public final int getArity()
	{
		return 1;
	}

	@Override
	public final IconHandle getTransform()
	{
		return SelectableFilter.getInstance();
	}

	@Override
	public final String getTypeName()
	{
		return "line_parallel_to_line_through_point";
	}

	@Override
	public final void recompute()
	{
		// The line meets the line at infinity in its direction; the result joins that point with
		// the given point. Flags of both inputs are carried to the output.
		direction.cross(line, Vec.k);
		result.cross(direction, through).setFlags(through.flags | line.flags);
	}

	@Override
	public final void setElements(PGElement[] elements)
	{
		super.setElements(elements);
		try
		{
			// line first, then point, as in Orthogonal
			line = ((LineElement) inputs[0]).position;
			through = ((PointElement) inputs[1]).position;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher controller)
	{
		outputs = new PGElement[] { new LineElement(controller) };
		result = ((LineElement) outputs[0]).position;
		outputs[0].algorithm = this;
		return outputs;
	}

	@Override
	public final int classifyDefinition(ElementSet args)
	{
		if (args.countPoints() >= 2)
			return 0;
		if (args.countLines() >= 2)
			return 1;
		if (args.countPoints() == 1 && args.countLines() == 0)
			return 2;
		if (args.countPoints() == 0)
			return args.countLines() == 0 ? 4 : 3;
		return 4;
	}

	@Override
	public final void createFromDefinition(ElementSet args)
	{
		setElements(new PGElement[] { args.getLine(0), args.getPoint(0) });
	}

	@Override
	public final boolean matchesDefinition(ElementSet args)
	{
		return args.countPoints() == 1 && args.countLines() == 1;
	}

	@Override
	public final void attach(Vector derived, PGElement me)
	{
		// the point lies on the new line
		ConicPart part = new Incidence();
		part.setElements(new PGElement[] { inputs[1], outputs[0] });
		part.setGeometryHelper(geometryHelper);
		part.updateIncidence();
		derived.addElement(part);
	}
}
