/*
 * Produces one line element with random coordinates that never change afterwards, because
 * recompute does nothing.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.LineElement;
import de.telnetec.ports.Dispatcher;

public class RandomLine extends AbstractAlgorithm {

	private LineElement l;
	
	public void recompute() {
	
	}
	
	public PGElement[] createElements(Dispatcher kernel) {
		outputs=new PGElement[] { new LineElement(kernel) };		
		l=(LineElement)outputs[0];
		l.algorithm=this;	
		
		// Six independent Math.random values, each in [0, 1), fill probeA; l keeps the cast
		// reference to the new output.
		l.probeA.set(Math.random(),
				Math.random(),
				Math.random(),
				Math.random(),
				Math.random(),
				Math.random()
				);
		return outputs;
	}
	
	@Override
	public String describe(CoordinateFormat hash) {
		return "";
	}
}
