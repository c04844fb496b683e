/*
 * Builds what getTypeName calls the line perpendicular to a line through a point, using the
 * construction's dual conic. The dual conic maps the input line to a point, and joining that point
 * with the input point gives the output. setElements or restoreState binds the line, the point and
 * the dual conic, and createElements makes the single output line. attach adds an Incidence part
 * tying the input point to that output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

import java.util.Stack;
import java.util.Vector;

public class Orthogonal
						extends AbstractAlgorithm
							implements Definable, Constructible
{
	private ConicCurve dualConic;
	private Vec	line;
	private Vec	through;
	private Vec	result;

	public Orthogonal()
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
		return "line_perpendicular_to_line_through_point";
	}

	@Override
	public final void recompute()
	{
		// result = (dualConic·line) × through, carrying the flags of both inputs.
		result.transform(dualConic, line).crossWith(through).setFlags( through.flags | line.flags);
	}

	@Override
	public final void setElements(PGElement[] elements)
	{
		super.setElements(elements);
		try
		{
			// Inputs come in line-then-point order, as createFromDefinition orders them.
			through = ((PointElement) inputs[1]).position;
			line = ((LineElement) inputs[0]).position;
			dualConic = construction.getDualConic();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher controller)
	{
		outputs = new PGElement[1];
		outputs[0] = new LineElement(controller);
		result = ((LineElement) outputs[0]).position;
		outputs[0].algorithm = this;
		return outputs;
	}

	@Override
	public final int classifyDefinition(ElementSet args)
	{
		// Examples: two or more points give 0; two or more lines give 1; one point and no line
		// give 2; no point and one line give 3; an empty selection or one point with one line
		// gives 4.
		if ( args.getPointCount() >= 2)
			return 0;
		if ( args.getLineCount() >= 2)
			return 1;
		if ( args.getPointCount() == 1 && args.getLineCount() == 0)
			return 2;
		if ( args.getPointCount() == 0)
			return args.getLineCount() == 0 ? 4 : 3;

		return 4;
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
	public final void attach(Vector parts, PGElement me)
	{
		ConicPart l;
		l = new Incidence();
		l.setElements(new PGElement[]
		{inputs[1], outputs[0]});
		l.setCanvas(me.canvas);
		l.update( );
		parts.addElement(l);
	}

	@Override
	public final void restoreState(Stack argumentStack)
	{
		System.out.println(
			"argumentStack.size() = " + argumentStack.size());
		
		System.out.println("argumentStack = " + argumentStack);

		PGElement givenPoint, givenLine;

		// Point and line may be popped in either order; they are swapped when the first popped
		// element is a line.
		givenPoint = (PGElement) argumentStack.pop();
		givenLine = (PGElement) argumentStack.pop();
		if ( givenPoint instanceof LineElement)
		{
			// swap
			PGElement tmp = givenPoint;
			givenPoint = givenLine;
			givenLine = tmp;
		}

		// The next stack entry must be the existing output line, which replaces a newly created
		// output.
		LineElement nu = (LineElement) argumentStack.pop();

		// Binds the inputs line first, then installs nu; result must alias nu.position so
		// recompute writes into the restored element.
		setElements(new PGElement[]{ givenLine, givenPoint });

		outputs = new PGElement[]
		{ nu };

		result = nu.position;
		nu.algorithm = this;
	}

}
