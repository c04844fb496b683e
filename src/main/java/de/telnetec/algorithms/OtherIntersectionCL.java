/*
 * Finds the intersection of a conic and a line that is not the known point m. It uses the same
 * restrict-and-decompose step as the two-conic case, but with the input line taken directly.
 * setElements binds the conic, line and point and swallows cast errors. createElements makes one
 * output point, which recompute overwrites and attach ties to the conic and the line with
 * incidence constraints.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class OtherIntersectionCL extends AbstractAlgorithm {
	protected ConicCurve a;

	protected Vec b, m;

	protected Vec x0 = new Vec(0.0, 0.0, 0.0), x1 = new Vec(0.0, 0.0, 0.0);

	protected ConicCurve c0 = new ConicCurve(), c1 = new ConicCurve();

	public void recompute() {
		c1.setFromLine(b);
		// c1 is built from the line, and c0, the transpose of c1 times a times c1, adjusted by c1,
		// is split into the two points x0 and x1.
		c0.set(c1).transpose().multiply(a).multiply(c1);
		c0.adjustWith(c1);

		c0.decompose(x0, x1);

		x0.setFlags(a.flags | b.flags);
		x1.setFlags(a.flags | b.flags);

		// The point farther from m is kept, so if m is one intersection the output is the other;
		// equal distances pick x0.
		if (m.distance(x0) < m.distance(x1))
			((PointElement) outputs[0]).vector.set(x1);
		else
			((PointElement) outputs[0]).vector.set(x0);
	}

	@Override
	public void setElements(PGElement elements[]) {
		super.setElements(elements);
		try {
			a = ((ComplexPoint) inputs[0]).conic;
			b = ((LineElement) inputs[1]).vector;
			m = ((PointElement) inputs[2]).vector;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(Dispatcher kernel) {
		outputs = new PGElement[] { new PointElement(kernel) };
		outputs[0].algorithm = this;
		return outputs;
	}

	@Override
	public void attach(Vector depends, PGElement nel) {
		ConicPart incidenceAlg;

		incidenceAlg = new Incidence();
		incidenceAlg.setElements(new PGElement[] { inputs[0], outputs[0] });
		incidenceAlg.createElements(nel.kernel);
		incidenceAlg.recompute();
		depends.addElement(incidenceAlg);

		incidenceAlg = new Incidence();
		incidenceAlg.setElements(new PGElement[] { inputs[1], outputs[0] });
		incidenceAlg.createElements(nel.kernel);
		incidenceAlg.recompute();
		depends.addElement(incidenceAlg);
	}

	@Override
	public String describe(CoordinateFormat lc) {
		StringBuffer name = new StringBuffer();
		boolean separated = false;
		// Semicolons go only between visible names; for example inputs A, g, P give "A;g;¬P".
		for (int i = 0; i < inputs.length; i++) {
			if (inputs[i].hidden)
				continue;
			if (separated)
				name.append(";");
			separated = true;
			// the last input is marked with a negation sign
			if (i == inputs.length - 1)
				name.append("\u00ac");
			name.append(inputs[i].getName());
		}
		return name.toString();
	}
}
