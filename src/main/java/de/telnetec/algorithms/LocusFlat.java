/*
 * Samples the trace at progress 0 and 0.01 and joins the two samples by a cross product: traced
 * points give the line through them, traced lines their meeting point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class LocusFlat extends Locus implements Definable
{
	Vec anchor;
	Vec p0 = new Vec(0, 0, 0);
	Vec p1 = new Vec(0, 0, 0);
	
	
	@Override
	public void recompute()
	{
		if (!Construction.sweeping)
		{
			initParameters();

			Construction.sweeping = true;
			sweepTo(p0);
			moveTo(0.01, p1);
			endSweep();
			Construction.sweeping = false;

			anchor.cross( p0, p1).normalize();
		}
	}

	@Override
	public PGElement[] createElements(Dispatcher kernel)
	{
		// The output is the dual of the traced element, and anchor aliases its coordinates so
		// recompute writes into it.
		if (secondPoint instanceof PointElement)
			outputs = new PGElement[] { new LineElement(kernel) };
		else
			outputs = new PGElement[] { new PointElement(kernel) };
		outputs[0].algorithm = this;
		outputs[0].generated = true;
		anchor = ((Segment2)outputs[0]).coords;
		return outputs;
	}

}
