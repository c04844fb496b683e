/*
 * Computes the center of one conic input as a point. setElements binds circleMatrix to the input's
 * matrix and createElements binds center to the output point's coordinates. recompute lets a
 * ConicBase geometry compute the center itself and otherwise uses the generic center of the
 * matrix. It then copies the conic's flags onto the point.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class Center extends AbstractAlgorithm implements Definable {
	Vec center; // the midpoint of the circle

	ConicCurve circleMatrix;

	/**
	 * computes the midpoint of the circle
	 */
	public void recompute() {
		if (space instanceof ConicBase)
			((ConicBase) space).computeCenter(circleMatrix, center);
		else {
			center.setCenterOf(circleMatrix);
		}

		// The center inherits the conic's flags.
		center.setState(circleMatrix.flags);
	}

	/**
	 * @see de.telnetec.algorithms.AlgorithmBase#setElements(de.telnetec.geometry.PGElement[])
	 */
	@Override
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		// A non-conic input only prints a trace and leaves circleMatrix unchanged.
		try {
			circleMatrix = ((ComplexPoint) input[0]).matrix;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements(Dispatcher kernel) {
		output = new PGElement[]{new PointElement(kernel)};

		output[0].algorithm = this;
		center = ((PointElement) output[0]).coords;
		return output;
	}

	/**
	 * Returns 0 when more than one circle is selected and 1 otherwise.
	 */
	public int classifyDefinition(ElementSet elements) {
		if (elements.countCircles() > 1)
			return 0;
		return 1;
	}

	public void createFromDefinition(ElementSet elements) {
		setElements(new PGElement[]{elements.getCircle(0)});
	}

	public boolean matchesDefinition(ElementSet elements) {
		return elements.countCircles() == 1;
	}
}
