package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.LabelContext;
import de.telnetec.geometry.Line;
import de.telnetec.ports.ConstructionKernel;

/**
 * A line placed at random once, when its elements are created.
 */
public class RandomLine extends AlgorithmBase {

	private Line l;
	
	/**
	 * Left empty, so the line never moves after createElements.
	 */
	public void recompute() {
	
	}
	
	public PGElement[] createElements(ConstructionKernel kernel) {
		outputs=new PGElement[] { new Line(kernel) };		
		l=(Line)outputs[0];
		l.algorithm=this;	
		
		// Six independent values, each drawn from Math.random in [0, 1).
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
	public String describe(LabelContext hash) {
		return "";
	}
}
