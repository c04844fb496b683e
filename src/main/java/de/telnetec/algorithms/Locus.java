/*
 * Moves a base element (a point on a circle, a point on a line, or a line) along a path
 * parameterized by an angle, pushes each position through the construction's element manager, and
 * reports what a traced element does along the way. setElements picks the path kind and the traced
 * element, and initParameters turns the current geometry into the scale, offset and center vectors
 * of that path. A sweep runs as beginSweep or sweepTo, then repeated stepBy or advance calls, then
 * endSweep, which puts the base back and switches updating on again. Progress counts half-turns of
 * the angle, and a forward step that lands on a whole count with the traced state back at its
 * start returns 3 to mark the trace as closed. The selection methods build the three inputs from
 * picked elements, with reversed recording whether a point or a line was picked first.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Construction;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * Traces an element while a point is swept along a circle or a line.
 */
public class Locus extends AbstractAlgorithm implements Definable
{
	/**
	 * Kind of sweep path, chosen in setElements.
	 */
	public int kind = 0;

	/**
	 * The element that is swept along the path.
	 */
	public Segment2 basePoint;
	/**
	 * The traced element when it is a point or a line.
	 */
	public Segment2 secondPoint;
	/**
	 * The target element to be traced.
	 */
	public PGElement target;

	/**
	 * The circle.
	 */
	public ComplexPoint circle;
	/**
	 * The reference element the path is built from.
	 */
	public Segment2 reference;

	/**
	 * Sweep parameters.
	 */
	public double step, scaleX, scaleY, scaleZ, offsetX, offsetY, offsetZ, startAngle, angle, progress;
	/**
	 * +1 while progress grows and -1 after a bounce; stepBy and advance flip it when the traced
	 * element becomes undefined.
	 */
	int sweepDirection;
	/**
	 * The Free algorithm of the base element, fetched at each sweep start; place moves the base
	 * element through it.
	 */
	Free path;
	/**
	 * Set by setElements when the third input is not a Segment2, in which case secondPoint stays
	 * unset.
	 */
	public boolean finished;
	LocusCurve geometry;
	/**
	 * origin is the base position the path is built from; axis is the second vector the line paths
	 * mix with it.
	 */
	Vec origin = new Vec(0,0,0), axis = new Vec(0,0,0);
	Vec tangent = new Vec(0,0,0);
	Vec center = new Vec(0,0,0);
	Vec position = new Vec(0,0,0);
	/**
	 * Traced point's coordinates at the sweep start; stepBy compares against them to detect that
	 * the trace has come back.
	 */
	Vec lastPosition = new Vec(0,0,0);
	ConicCurve workMatrix = new ConicCurve();
	double radius;
	double pi=Math.PI;

	/**
	 * Copies of the target's state taken by captureState, which matchesState compares the live
	 * target against.
	 */
	LineSegment savedSegment = new LineSegment( null);
	Segment2 savedPoint = new Segment2( null);
	ComplexPoint savedCircle = new ComplexPoint( null);
	Polygon2 savedSegments = new Polygon2( null);

	public static int MODE_EMPTY = 0;
	public static int MODE_CIRCLE = 1;
	public static int MODE_POINT = 2;
	public static int MODE_SEGMENTS = 3;
	public static int MODE_LINE = 4;

	/**
	 * Tells which saved copy is valid; while it is MODE_EMPTY, matchesState returns false.
	 */
	int mode = MODE_EMPTY;

	public LocusCurve getGeometry()
	{
		return geometry;
	}

	@Override
	public boolean isUsable()
	{
		return true;
	}

	/**
	 * LineSegment is handled first and returns, so none of the later type tests can change the
	 * mode it sets. The other tests are not exclusive, so for a type matching several, the last
	 * match sets mode.
	 */
	protected void captureState( PGElement siz)
	{
		if (siz instanceof LineSegment)
		{
			savedSegment.coords.assign( ((Segment2)siz).coords);
			savedSegment.startPoint = new Vec(0,0,0);
			savedSegment.endPoint = new Vec(0,0,0);
			savedSegment.startPoint.assign( ((LineSegment)siz).startPoint);
			savedSegment.endPoint.assign( ((LineSegment)siz).endPoint);
			mode = MODE_LINE;
			return;
		}
		if (siz instanceof Segment2)
		{
			savedPoint.coords.assign( ((Segment2)siz).coords);
			mode = MODE_POINT;
		}
		if (siz instanceof ComplexPoint)
		{
			savedCircle.matrix.assign( ((ComplexPoint)siz).matrix);
			mode = MODE_CIRCLE;
		}
		if (siz instanceof Polygon2)
		{
			// The first capture makes its own PointElement copy of each vertex; later captures
			// overwrite those copies by index, so the polygon must not have more vertices than at
			// the first capture.
			Vector verts = ((Polygon2)siz).points;
			if (savedSegments.points.size() == 0)
			{
				for (int i = 0; i < verts.size(); i++)
				{
					PointElement src = (PointElement) verts.get( i);
					PointElement copy = new PointElement( null);
					copy.coords.assign( src.coords);
					savedSegments.points.addElement( copy);
				}
			} else
				for (int i = 0; i < verts.size(); i++)
				{
					PointElement src = (PointElement) verts.get( i);
					((PointElement)savedSegments.points.elementAt( i)).coords.assign( src.coords);
				}
			mode = MODE_SEGMENTS;
		}
	}

	/**
	 * Tolerance is 1e-6 in coordinate distance; circles and polygons use their own approximate
	 * comparisons. The casts rely on siz being of the type that was captured.
	 */
	protected boolean matchesState( PGElement siz)
	{
		if (mode == MODE_LINE)
			return savedSegment.coords.distance(((Segment2)siz).coords)<1e-6
				&& savedSegment.startPoint.distance( ((LineSegment)siz).startPoint)<1e-6
				&& savedSegment.endPoint.distance( ((LineSegment)siz).endPoint)<1e-6
				;
		if (mode == MODE_POINT)
			return savedPoint.coords.distance( ((Segment2)siz).coords)<1e-6;
		if (mode == MODE_CIRCLE)
			return savedCircle.matrix.approxEquals( ((ComplexPoint)siz).matrix);
		if (mode == MODE_SEGMENTS)
			return savedSegments.isCompatibleWith( siz);
		return false;
	}

	/**
	 * Initialise the sweep mode.
	 */
	public int beginSweep()
	{
		// The current base position is kept so endSweep can restore it; the flag changes and the
		// sweeping switch keep ordinary updates off until endSweep reverses them.
		path = (Free) basePoint.algorithm;
		sweepStart.assign( basePoint.coords);
		Dispatcher kernel = basePoint.kernel;
		kernel.elementManager.flags.add(3);
		kernel.elementManager.flags.replace(0, 4);
		Construction.sweeping = true;
		kernel.elementManager.updating = false;

		sweepDirection = 1;
		angle = startAngle;
		progress = 0;

		double sin = Math.sin(angle), cos = Math.cos(angle);

		// Path position is center + sin(angle)·scale + cos(angle)·offset; at progress 0 the angle
		// is startAngle.
		position.set( sin*scaleX + cos*offsetX + center.xRe, sin*scaleY + cos*offsetY + center.yRe, sin*scaleZ + cos*offsetZ + center.zRe);
		path.place(basePoint, position);
		kernel.elementManager.propagate(path);

		// Snapshot of the target at the start position, which advance compares against to detect
		// closure.
		captureState( target);
		return !target.isLabelOnly() ? 0 : 1;
	}

	/**
	 * Initialise the sweep mode.
	 */
	public int sweepTo(Vec pos)
	{
		// Same setup as beginSweep, but closure is later checked on the traced point's coordinates
		// instead of a captured state.
		path = (Free) basePoint.algorithm;
		sweepStart.assign( basePoint.coords);
		Dispatcher kernel = basePoint.kernel;
		Construction manager = kernel.elementManager;
		manager.flags.add(3);
		manager.flags.replace(0, 4);
		Construction.sweeping = true;
		manager.updating = false;

		sweepDirection = 1;
		angle = startAngle;
		progress = 0;

		double sin = Math.sin(angle), cos = Math.cos(angle);

		position.set( sin*scaleX + cos*offsetX + center.xRe, sin*scaleY + cos*offsetY + center.yRe, sin*scaleZ + cos*offsetZ + center.zRe);
		path.place(basePoint, position);
		manager.propagate(path);

		// Both lastPosition and the caller's pos receive the start of the trace.
		lastPosition.assign( secondPoint.coords);
		pos.assign( secondPoint.coords);
		return !secondPoint.isLabelOnly() ? 0 : 1;		
	}

	public int endSweep()
	{
		// Order matters: the base goes back and its dependents are propagated while sweeping is
		// still on, and only then are the flags restored and the base algorithm's dependents
		// recalculated with updating switched back on.
		Dispatcher kernel = basePoint.kernel;
		// the base point goes back to where the sweep found it
		path.place(basePoint, sweepStart);
		kernel.elementManager.propagate(path);
		kernel.elementManager.flags.replace(4, 0);
		kernel.elementManager.flags.remove(3);
		Construction.sweeping = false;
		java.util.List changed = (java.util.List) kernel.elementManager.dependents.get(basePoint.algorithm);
		kernel.elementManager.recalculate(changed);
		kernel.elementManager.updating = true;
		return 0;
	}

	/**
	 * Repeats stepBy while pos.flags is non-zero and gives up with 4 after ten retries, so stepBy
	 * runs at most eleven times; otherwise the last stepBy result is returned.
	 */
	public int advanceUntilDone( double step, Vec pos)
	{
		int r = stepBy( step, pos);
		int i=0;
		while (pos.flags != 0)
		{
			if (++i>10)
				return 4;
			r = stepBy( step, pos);
		}
		return r;		
	}

	public int stepBy( double step, Vec pos)
	{
		// A forward step that would cross a whole progress count is cut to end exactly on it, and
		// a backward one on the floor; e.g. progress 0.75 with step 0.5 gives inc 0.25 and
		// progress 1.0, so the closure test below can see each half-turn boundary.
		double inc = step*sweepDirection;
		if (sweepDirection == 1 && Math.ceil(progress)!=progress && Math.ceil(progress)<Math.ceil(progress+inc))
			inc = Math.ceil(progress)-progress;
		if (sweepDirection == -1 && Math.floor(progress)!=progress && Math.floor(progress)>Math.floor(progress+inc))
			inc = Math.floor(progress)-progress;
		// Multiplying by the direction again leaves the size of the step actually made: 0.25 in
		// the example above.
		this.step = inc*sweepDirection;
		progress += inc;
		// One unit of progress is pi radians, half a turn.
		angle = startAngle + progress * pi;

		double sin = Math.sin(angle), cos = Math.cos(angle);

		position.set( sin*scaleX + cos*offsetX + center.xRe, sin*scaleY + cos*offsetY + center.yRe, sin*scaleZ + cos*offsetZ + center.zRe);
		path.place(basePoint, position);
		Dispatcher kernel = basePoint.kernel;
		Construction manager = kernel.elementManager;
		manager.propagate(path);
		if (((LocusCurve)outputs[0]).followTracer)
		{
			kernel.startAnimation( 3);
			kernel.startAnimation( 2);
		}
		// reverse the sweep direction while the traced point is undefined
		while (secondPoint.isLabelOnly())
		{
			// Each pass reverses direction and undoes the last increment, walking the base back
			// toward where the traced point was defined; the loop repeats until it is defined.
			sweepDirection *= -1;
			inc *= -1;
			progress += inc;
			angle = startAngle + progress * pi;

			sin = Math.sin(angle);
			cos = Math.cos(angle);

			position.set( sin*scaleX + cos*offsetX + center.xRe, sin*scaleY + cos*offsetY + center.yRe, sin*scaleZ + cos*offsetZ + center.zRe);
			path.place(basePoint, position);

			manager.propagate(path);
			if (((LocusCurve)outputs[0]).followTracer)
			{
				kernel.startAnimation( 3);
				kernel.startAnimation( 2);
			}
		}
		pos.assign( secondPoint.coords);
		// A forward step ending on a whole count with the traced point within 1e-6 of its start
		// means the trace has closed.
		if (progress == Math.ceil( progress) && sweepDirection==1 && pos.distance( lastPosition) < 1e-6)
			return 3;
		return 0;
	}

	/**
	 * Next sweep step.
	 */
	public int advance(double step)
	{
		// Same stepping as stepBy, but closure compares the whole target with matchesState against
		// the beginSweep snapshot, and no position is handed back.
		Dispatcher kernel = geometry.kernel;
		double inc = step*sweepDirection;
		if (sweepDirection == 1 && Math.ceil(progress)!=progress && Math.ceil(progress)<Math.ceil(progress+inc))
			inc = Math.ceil(progress)-progress;
		if (sweepDirection == -1 && Math.floor(progress)!=progress && Math.floor(progress)>Math.floor(progress+inc))
			inc = Math.floor(progress)-progress;
		this.step = inc*sweepDirection;
		progress += inc;
		angle = startAngle + progress * pi;

		double sin = Math.sin(angle), cos = Math.cos(angle);

		position.set( sin*scaleX + cos*offsetX + center.xRe, sin*scaleY + cos*offsetY + center.yRe, sin*scaleZ + cos*offsetZ + center.zRe);
		path.place(basePoint, position);
		Construction manager = kernel.elementManager;
		manager.propagate(path);
		if (((LocusCurve)outputs[0]).followTracer)
		{
			kernel.startAnimation( 3);
			kernel.startAnimation( 2);
		}
		// reverse the sweep direction while the target is undefined
		while (target.isLabelOnly())
		{
			sweepDirection *= -1;
			inc *= -1;
			progress += inc;
			angle = startAngle + progress * pi;

			sin = Math.sin(angle);
			cos = Math.cos(angle);

			position.set( sin*scaleX + cos*offsetX + center.xRe, sin*scaleY + cos*offsetY + center.yRe, sin*scaleZ + cos*offsetZ + center.zRe);
			path.place(basePoint, position);

			manager.propagate(path);
			if (((LocusCurve)outputs[0]).followTracer)
			{
				kernel.startAnimation( 3);
				kernel.startAnimation( 2);
			}
		}
		if (progress == Math.ceil( progress) && sweepDirection==1 && matchesState( target))
			return 3;
		return 0;
	}

	/**
	 * Next sweep step.
	 */
	public int moveTo(double step, Vec pos)
	{
		// A raw step without clamping to whole counts, bounce or closure test, used for closely
		// spaced samples of the traced point.
		double inc = step*sweepDirection;
		progress += inc;
		angle = startAngle + progress * pi;

		double sin = Math.sin(angle), cos = Math.cos(angle);

		position.set( sin*scaleX + cos*offsetX + center.xRe, sin*scaleY + cos*offsetY + center.yRe, sin*scaleZ + cos*offsetZ + center.zRe);
		path.place(basePoint, position);
		Dispatcher kernel = basePoint.kernel;
		kernel.elementManager.propagate(path);
		pos.assign( secondPoint.coords);
		return 0;
	}
	
	/**
	 * Flags the locus curve for rebuilding and derives fresh path parameters.
	 */
	public void recompute()
	{
		((LocusCurve)outputs[0]).needsRecalc = true;		
		initParameters();
	}
	public void initParameters()
	{
		// Skipped during a sweep, because the base coordinates are then a swept position, not the
		// one the path must be built from.
		if (!Construction.sweeping)
		{
			switch (kind)
			{
				case 0: // X on circle
					circle.getCenter(center);
					center.dehomogenize();
					origin.assign( basePoint.coords).dehomogenize();
					// Plane distance from circle center to base point, the radius of the circular
					// path.
					radius = Math.sqrt((center.xRe-origin.xRe)*(center.xRe-origin.xRe)+(center.yRe-origin.yRe)*(center.yRe-origin.yRe));
					scaleX = radius;
					scaleY = 0;
					scaleZ = 0;
					offsetX = 0;
					offsetY = radius;
					offsetZ = 0;
					// Chosen so the path starts at the base point: with center (0,0) and base
					// (0,5), radius is 5, atan2(0,-5) = pi, startAngle = 2pi, and sin 0, cos 1
					// give 5·(0,1) + center = (0,5).
					startAngle = pi + Math.atan2(center.xRe-origin.xRe,center.yRe-origin.yRe);
					break;
				case 1: // X on line
					center.assign( reference.coords).normalize().clean();
					origin.assign( basePoint.coords).normalize().clean();
					// axis is orthogonal to the normalized line vector, so as a homogeneous point
					// it lies on that line; sin·axis + cos·origin runs over the line's points, and
					// angle pi gives -origin, the same point, so one unit of progress covers the
					// line once.
					axis.cross( center, origin);
					radius = Math.sqrt((center.xRe-origin.xRe)*(center.xRe-origin.xRe)+(center.yRe-origin.yRe)*(center.yRe-origin.yRe));
					scaleX = axis.xRe;
					scaleY = axis.yRe;
					scaleZ = axis.zRe;
					offsetX = origin.xRe;
					offsetY = origin.yRe;
					offsetZ = origin.zRe;
					// The line path needs no center term, since offset already holds the base
					// point.
					center.set( 0, 0, 0);
					startAngle = 0;
					break;
				case 2: // base element is a line
					// origin becomes the line's point at infinity, its direction, and axis that
					// direction turned by 90 degrees; the sweep mixes the two with no center.
					origin.cross(basePoint.coords, Vec.LINE_AT_INFINITY).clean();
					axis.set( -origin.yRe, origin.xRe, 0);
					scaleX = axis.xRe;
					scaleY = axis.yRe;
					scaleZ = axis.zRe;
					offsetX = origin.xRe;
					offsetY = origin.yRe;
					offsetZ = origin.zRe;
					startAngle = 0;
					center.set( 0, 0, 0);
					break;
			}
		}
	}

	@Override
	public void setElements( PGElement[] elements)
	{
		// inputs[0] is the swept element, inputs[1] the path, inputs[2] the traced element. A line
		// as first input selects kind 2 before the path type is looked at; otherwise a
		// ComplexPoint path gives kind 0 and anything else kind 1.
		super.setElements(elements);
		basePoint = (Segment2) inputs[0];
		if (inputs[0] instanceof LineElement)
		{
			kind = 2;
			reference = (Segment2) inputs[1];
		}
		else if (inputs[1] instanceof ComplexPoint)
		{
			kind = 0;	// point on circle
			circle = (ComplexPoint) inputs[1];
		}
		else
		{
			kind = 1;	// point on line
			reference = (Segment2) inputs[1];
		}
		target = inputs[2];
		// secondPoint is only set for Segment2 targets, and sweepTo and stepBy read it, so those
		// need such a target.
		if (!(target instanceof Segment2))
			finished = true;
		else
			secondPoint = (Segment2) inputs[2];
	}

	/**
	 * Accepts two points plus one circle or one line, where the first point's elements list
	 * contains that circle or line and the second point's algorithm is not Free.
	 */
	public boolean matchesDefinition(ElementSet selection)
	{
		return (selection.countPoints() == 2
				&& selection.countCircles() == 1
				&& selection.countLines() == 0
				&& selection.getPoint(0).elements.contains(selection.getCircle(0))
				&& selection.getPoint(1).algorithm instanceof Free == false) ||
		(selection.countPoints() == 2
				&& selection.countCircles() == 0
				&& selection.countLines() == 1
				&& selection.getPoint(0).elements.contains(selection.getLine(0))
				&& selection.getPoint(1).algorithm instanceof Free == false);
	}

	/**
	 * For a line, reversed picks the input order: point first gives kind 1, the point swept along
	 * the line; line first gives kind 2, the line itself swept with the first point as reference.
	 */
	public void createFromDefinition(ElementSet selection)
	{
		if (selection.countPoints() == 2 && selection.countCircles() == 1 && selection.countLines() == 0)
			setElements(new PGElement[] { selection.getPoint(0),
				selection.getCircle(0), selection.getPoint(1) });
		if (selection.countPoints() == 2 && selection.countCircles() == 0 && selection.countLines() == 1 && reversed)
			setElements(new PGElement[] { selection.getPoint(0),
				selection.getLine(0), selection.getPoint(1) });
		if (selection.countPoints() == 2 && selection.countCircles() == 0 && selection.countLines() == 1 && !reversed)
			setElements(new PGElement[] { selection.getLine(0), selection.getPoint(0),
				selection.getPoint(1) });
	}

	public PGElement[] createElements(Dispatcher kernel)
	{
		// fixedTracer reads secondPoint, so setElements must run before this for a line target to
		// be flagged.
		geometry = new LocusCurve(kernel);
		outputs = new PGElement[] { geometry };
		geometry.algorithm = this;
		geometry.generated = true;
		geometry.fixedTracer = targetIsLine();
		return outputs;
	}

	/**
	 * Stage of a partial selection: 1 for nothing, 2 for a first point, 3 for a first line, 4 once
	 * a path holding the point is added, 0 otherwise. The first pick sets reversed, and a circle
	 * is only accepted when a point came first.
	 */
	public int classifyDefinition(ElementSet selection)
	{
		if (selection.countPoints() == 0
				&& selection.countCircles() == 0
				&& selection.countLines() == 0)
			return 1;
		if (selection.countPoints() == 1
				&& selection.countCircles() == 0
				&& selection.countLines() == 0)
		{
			reversed = true;
			return 2;
		}
		if (selection.countPoints() == 0
				&& selection.countCircles() == 0
				&& selection.countLines() == 1)
		{
			reversed = false;
			return 3;
		}
		if (selection.countPoints() == 1
				&& selection.countCircles() == 1
				&& selection.countLines() == 0
				&& reversed && selection.getPoint(0).elements.contains(selection.getCircle(0))
				||
				selection.countPoints() == 1
				&& selection.countCircles() == 0
				&& selection.countLines() == 1
				&& selection.getPoint(0).elements.contains(selection.getLine(0)))
			return 4;
		return 0;
	}

	public boolean targetIsLine()
	{
		// False while secondPoint is unset.
		return secondPoint instanceof LineElement;
	}

	/**
	 * True when the selection began with a point, false when it began with a line.
	 */
	private boolean reversed = false;

	/** where the base point stood when the sweep began; endSweep puts it back there */
	private final Vec sweepStart = new Vec();

	// ---- the names the locus element (LocusCurve) and the construction call

	/** starts a sweep and puts the traced point's start into pos (see sweepTo). */
	public int start(Vec pos)
	{
		return sweepTo(pos);
	}

	/** the next step of a sweep (see stepBy). */
	public int step(double step, Vec pos)
	{
		return stepBy(step, pos);
	}

	/** starts a sweep: 0 when the target is defined at the start, 1 when not (see beginSweep). */
	public int getState()
	{
		return beginSweep();
	}

	/** the algorithm of the element that is swept, or null. */
	public Algorithm getAlgorithmSafe()
	{
		return basePoint == null ? null : basePoint.algorithm;
	}
}
