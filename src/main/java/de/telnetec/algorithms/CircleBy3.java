/*
 * Defines a circle through three points as a five-point conic. It sets pointA to pointE and the
 * conic matrix, which it inherits from ConicBy5: the three input points fill the first three, and
 * the geometry supplies the last two through firstAbsolutePoint and secondAbsolutePoint. The
 * output is a ComplexPoint whose matrix is the conic, and attach records an incidence between each
 * input point and that output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class CircleBy3 extends ConicBy5 implements Definable {

	/**
	 * @see de.telnetec.algorithms.AlgorithmBase#setElements(de.telnetec.geometry.PGElement[])
	 */
	@Override
	public void setElements(PGElement[] elements) {
		// A copy of the array, so later writes to the caller's array do not change the inputs.
		input = elements.clone();

		try {
			pointA = ((PointElement) input[0]).coords;
			pointB = ((PointElement) input[1]).coords;
			pointC = ((PointElement) input[2]).coords;

			// the two remaining conic points come from the geometry
			pointD = ((ConicBase) space).firstAbsolutePoint();
			pointE = ((ConicBase) space).secondAbsolutePoint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public PGElement[] createElements(Dispatcher kernel) {
		output = new PGElement[]{new ComplexPoint(kernel)};

		conic = ((ComplexPoint) output[0]).matrix;
		output[0].algorithm = this;

		((ComplexPoint) output[0]).setSpace(space);

		return output;
	}

	@Override
	public int classifyDefinition(ElementSet elements) {
		// Returns 7 when the geometry has no circles; otherwise fewer than three points give one
		// more than the count, so two points give 3.
		if (!space.supportsCircles())
			return 7;

		if (elements.countPoints() < 3)
			return 1 + elements.countPoints();
		return 0;
	}

	@Override
	public void createFromDefinition(ElementSet elements) {
		setElements(new PGElement[]{elements.getPoint(0),
				elements.getPoint(1), elements.getPoint(2)});
	}

	@Override
	public boolean matchesDefinition(ElementSet elements) {
		return elements.countPoints() == 3 && space.supportsCircles();
	}

	/**
	 * @see de.telnetec.algorithms.AlgorithmBase#attach(java.util.Vector,
	 *      PGElement)
	 */
	@Override
	public void attach(Vector vector, PGElement ce) {
		// Each of the three input points gets its own Incidence with the output, created and
		// computed before it is added.
		ConicPart inz = new Incidence();

		inz.setElements(new PGElement[]{input[0], output[0]});
		inz.createElements(ce.kernel);
		inz.recompute();
		vector.addElement(inz);

		inz = new Incidence();
		inz.setElements(new PGElement[]{input[1], output[0]});
		inz.createElements(ce.kernel);
		inz.recompute();
		vector.addElement(inz);

		inz = new Incidence();
		inz.setElements(new PGElement[]{input[2], output[0]});
		inz.createElements(ce.kernel);
		inz.recompute();
		vector.addElement(inz);
	}

} // CircleBy3
