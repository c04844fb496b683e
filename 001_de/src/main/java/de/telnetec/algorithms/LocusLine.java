package de.telnetec.algorithms;

import de.telnetec.geometry.Line;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementManager;
import de.telnetec.math.Vec;
import de.telnetec.ports.ConstructionKernel;

public class LocusLine extends Locus implements Definable
{
	Vec lineAnchor;
	Vec p0 = new Vec(0, 0, 0);
	Vec p1 = new Vec(0, 0, 0);
	
	
	@Override
	public void recompute()
	{
		ElementManager manager = geometry.kernel.elementManager;
		if (!ElementManager.sweeping)
		{
			// Rebuilds the path parameters before sampling, so the samples follow the current
			// construction.
			super.recompute();

			manager = geometry.kernel.elementManager;
			ElementManager.sweeping = true;
			sweepTo(p0);
			moveTo(0.01, p1);
			endSweep();
			manager = geometry.kernel.elementManager;
			ElementManager.sweeping = false;

			// This is the line through two traced points 0.01 progress apart. lineAnchor refers to
			// the output line's coordinates.
			lineAnchor.cross( p0, p1).normalize();
		}
	}

	@Override
	public PGElement[] createElements(ConstructionKernel kernel)
	{
		outputs = new PGElement[] { new Line(kernel) };
		outputs[0].algorithm = this;
		outputs[0].generated = true;
		lineAnchor = ((Line)outputs[0]).coords;
		return outputs;
	}

}
