/*
 * Traces a straight locus: two samples of the traced element at progress 0 and 0.01 are joined by
 * their cross product, written normalized into the LineElement output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class LocusLine extends Locus implements Definable
{
	Vec lineAnchor;
	Vec p0 = new Vec(0, 0, 0);
	Vec p1 = new Vec(0, 0, 0);
	
	
	@Override
	public void recompute()
	{
		Construction manager = geometry.kernel.elementManager;
		if (!Construction.sweeping)
		{
			// Refreshes the path parameters through Locus.recompute before sampling.
			super.recompute();

			manager = geometry.kernel.elementManager;
			Construction.sweeping = true;
			sweepTo(p0);
			moveTo(0.01, p1);
			endSweep();
			manager = geometry.kernel.elementManager;
			Construction.sweeping = false;

			lineAnchor.cross( p0, p1).normalize();
		}
	}

	@Override
	public PGElement[] createElements(Dispatcher kernel)
	{
		outputs = new PGElement[] { new LineElement(kernel) };
		outputs[0].algorithm = this;
		outputs[0].generated = true;
		// lineAnchor aliases the output coordinates.
		lineAnchor = ((LineElement)outputs[0]).coords;
		return outputs;
	}

}
