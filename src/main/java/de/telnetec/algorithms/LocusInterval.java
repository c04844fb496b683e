/*
 * Sweeps the base point straight between two endpoints instead of along a circle: the position
 * interpolates start and end with parameter startAngle + progress. For kind 1, start and end come
 * from the first two elements of the reference's algorithm, and startAngle is the base's current
 * ratio. Unlike Locus, the steps do not bounce at undefined states but stop with 3, and on a
 * LineSegment path they also stop when the ratio reaches either end. The output is a VisitablePG
 * curve.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.VisitablePG;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class LocusInterval extends Locus implements Definable {

	private Vec start=new Vec(0,0,0);
	private Vec end=new Vec(0,0,0);
	private Vec point=new Vec(0,0,0);
	
	@Override
	public PGElement[] createElements(Dispatcher kernel)
	{
		// fixedTracer depends on secondPoint, so setElements must come first.
		geometry = new VisitablePG(kernel);
		outputs = new PGElement[] { geometry };
		outputs[0].algorithm = this;
		outputs[0].generated = true;
		((LocusCurve)outputs[0]).fixedTracer = targetIsLine();
		return outputs;
	}

	@Override
	public int sweepTo(Vec pos)
	{
		// Starts at parameter startAngle, which kind 1 sets to the current ratio, so the sweep
		// begins where the base stands.
		path = (Free) basePoint.algorithm;
		Dispatcher kernel = geometry.kernel;
		kernel.elementManager.flags.add(3);
		kernel.elementManager.flags.replace(0, 4);
		Construction.sweeping = true;
		kernel.elementManager.updating = false;

		sweepDirection = 1;
		angle = startAngle;
		progress = 0;

		point.interpolate(start, end, angle);
		position.assign(point);
		path.place(basePoint, position);
		kernel.elementManager.propagate(path);

		lastPosition.assign( secondPoint.coords);
		pos.assign( secondPoint.coords);
		return !secondPoint.isLabelOnly() ? 0 : 1;
	}

	@Override
	public int beginSweep()
	{
		path = (Free) basePoint.algorithm;
		Dispatcher kernel = geometry.kernel;
		kernel.elementManager.flags.add(3);
		kernel.elementManager.flags.replace(0, 4);
		Construction.sweeping = true;
		kernel.elementManager.updating = false;

		sweepDirection = 1;
		angle = startAngle;
		progress = 0;

		point.interpolate( start, end, angle);
		position.assign(point);
		path.place(basePoint, position);
		kernel.elementManager.propagate(path);

		captureState( target);
		return !target.isLabelOnly() ? 0 : 1;
	}
	
	@Override
	public int stepBy( double step, Vec pos)
	{
		double inc = step*sweepDirection;
		if (sweepDirection == 1 && Math.ceil(progress)!=progress && Math.ceil(progress)<Math.ceil(progress+inc))
			inc = Math.ceil(progress)-progress;
		if (sweepDirection == -1 && Math.floor(progress)!=progress && Math.floor(progress)>Math.floor(progress+inc))
			inc = Math.floor(progress)-progress;
		// Progress adds directly to the interpolation parameter, without the factor pi used in
		// Locus; e.g. ratio 0.4 and progress 0.25 give 0.65.
		progress += inc;
		angle = startAngle + progress;
	
		point.interpolate(start, end, angle);
		position.assign(point);
		path.place(basePoint, position);
		Dispatcher kernel = geometry.kernel;
		Construction manager = kernel.elementManager;
		manager.propagate(path);
		if (((LocusCurve)outputs[0]).followTracer)
		{
			kernel.startAnimation( 3);
			kernel.startAnimation( 2);
		}
		// An undefined traced point ends the sweep here instead of reversing it.
		if (secondPoint.isLabelOnly())
			return 3;	
		pos.assign( secondPoint.coords);
		// A ratio at or above .9999 or below 1e-5 means the base has reached an end of the
		// segment, which also ends the sweep.
		if (reference instanceof LineSegment)
		{
			double t = ((PointOnLine)((PointElement)basePoint).algorithm).ratio.re;
			if (t>=.9999 || t<1e-5)
				return 3;
		}
		if (progress == Math.ceil( progress) && sweepDirection==1 && pos.distance( lastPosition) < 1e-6)
			return 3;
		return 0;
	}
	
	@Override
	public int advance(double step)
	{
		// Same as stepBy, but tested on the whole target with matchesState, and no position is
		// handed back.
		double inc = step*sweepDirection;
		if (sweepDirection == 1 && Math.ceil(progress)!=progress && Math.ceil(progress)<Math.ceil(progress+inc))
			inc = Math.ceil(progress)-progress;
		if (sweepDirection == -1 && Math.floor(progress)!=progress && Math.floor(progress)>Math.floor(progress+inc))
			inc = Math.floor(progress)-progress;
		progress += inc;
		angle = startAngle + progress;
	
		point.interpolate(start, end, angle);
		position.assign(point);
		path.place(basePoint, position);
		Dispatcher kernel = geometry.kernel;
		kernel.elementManager.propagate(path);
		if (((LocusCurve)outputs[0]).followTracer)
		{
			kernel.startAnimation( 3);
			kernel.startAnimation( 2);
		}
		if (target.isLabelOnly())
			return 3;
		if (reference instanceof LineSegment)
		{
			double t = ((PointOnLine)((PointElement)basePoint).algorithm).ratio.re;
			if (t>=.9999 || t<1e-5)
				return 3;
		}
		if (progress == Math.ceil( progress) && sweepDirection==1 && matchesState( target))
			return 3;
		return 0;
	}

	
	@Override
	public void recompute()
	{
		((LocusCurve)outputs[0]).needsRecalc = true;		
		initParameters();
	}
	
	@Override
	public void initParameters()
	{
		if (!Construction.sweeping)
		{
			switch (kind)
			{
				case 0: // X on circle
					circle.getCenter(center);
					center.dehomogenize();
					origin.assign( basePoint.coords).dehomogenize();
					radius = Math.sqrt((center.xRe-origin.xRe)*(center.xRe-origin.xRe)+(center.yRe-origin.yRe)*(center.yRe-origin.yRe));
					scaleX = radius;
					scaleY = 0;
					scaleZ = 0;
					offsetX = 0;
					offsetY = radius;
					offsetZ = 0;
					startAngle = pi + Math.atan2(center.xRe-origin.xRe,center.yRe-origin.yRe);
					break;
				case 1: // X on line
					// The reference's algorithm must supply Segment2 endpoints and the base must
					// be placed by PointOnLine; if a cast fails, the output is switched inactive
					// instead of the sweep being set up.
					try {
						start.assign( ((Segment2)reference.algorithm.getElements()[0]).coords).dehomogenize();
						end.assign( ((Segment2)reference.algorithm.getElements()[1]).coords).dehomogenize();
						double t=((PointOnLine)basePoint.algorithm).ratio.re;
						
						center.assign( reference.coords).normalize().clean();
						origin.assign( basePoint.coords).normalize().clean();
						axis.cross( center, origin);
						radius = Math.sqrt((center.xRe-origin.xRe)*(center.xRe-origin.xRe)+(center.yRe-origin.yRe)*(center.yRe-origin.yRe));
						scaleX = axis.xRe;
						scaleY = axis.yRe;
						scaleZ = axis.zRe;
						offsetX = origin.xRe;
						offsetY = origin.yRe;
						offsetZ = origin.zRe;
						center.set( 0, 0, 0);
						// The interpolation starts from the base's own ratio.
						startAngle = t;
						outputs[0].setActive(true);
					} catch( ClassCastException e)
					{				
						outputs[0].setActive(false);
					}
						
					break;
				case 2: // base element is a line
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
	
}
