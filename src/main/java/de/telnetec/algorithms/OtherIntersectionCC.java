/*
 * Finds the intersection of two conics that is not the known point m. recompute builds a line from
 * the two conics, intersects it with conic a, and copies the resulting point lying farther from m
 * into the single output. attach ties that output to both conics with incidence constraints.
 * setElements expects two ComplexPoint conics and a PointElement; a wrong type throws out of it,
 * since it has no catch.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class OtherIntersectionCC extends AbstractAlgorithm {
	protected ConicCurve a, b;

	protected Vec m;

	protected Vec x0 = new Vec(0.0, 0.0, 0.0), x1 = new Vec(0.0, 0.0, 0.0);

	protected ConicCurve c0 = new ConicCurve(), c1 = new ConicCurve();

	private Complex aux = new Complex();

	private Vec aux2 = new Vec(0.0, 0.0, 0.0);

	private Vec aux3 = new Vec(0.0, 0.0, 0.0);

	public void recompute() {
		// Each conic's vector is scaled by a scalar taken from the other conic, the two are
		// subtracted, and the x and y parts are halved, giving the line vector aux2.
		aux.setFromConic(b);
		aux2.setFromConic(a).scale(aux);
		aux.setFromConic(a);
		aux3.setFromConic(b).scale(aux);
		aux2.subtract(aux3);
		aux2.xRe *= 0.5; aux2.xIm *= 0.5;
		aux2.yRe *= 0.5; aux2.yIm *= 0.5;

		// When setFlags reports false, the candidate points are cleared and the output keeps its
		// earlier value.
		if (aux2.setFlags(a.flags | b.flags)) {
			c1.setFromLine(aux2);
			// c0 is the transpose of c1 times a times c1, adjusted by c1. decompose splits it into
			// the two points x0 and x1.
			c0.set(c1).transpose().multiply(a).multiply(c1);
			c0.adjustWith(c1);

			c0.decompose(x0, x1);

			x0.setFlags(a.flags | b.flags);
			x1.setFlags(a.flags | b.flags);
			// Ties go to x0, and if m equals x0 exactly, x1 is copied.
			if (m.distance(x0) < m.distance(x1))
				((PointElement) outputs[0]).vector.set(x1);
			else
				((PointElement) outputs[0]).vector.set(x0);
		} else {
			x0.clear();
			x1.clear();
		}
	}

	@Override
	public void setElements(PGElement elements[]) {
		super.setElements(elements);
		a = ((ComplexPoint) inputs[0]).conic;
		b = ((ComplexPoint) inputs[1]).conic;
		m = ((PointElement) inputs[2]).vector;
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
		// Semicolons go only between visible names, so inputs A, B, P give "A;B;¬P", and a hidden
		// last input gets no mark.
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
