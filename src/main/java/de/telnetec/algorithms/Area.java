package de.telnetec.algorithms;

import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/**
 * computation of area for polygons and circles
 */

public class Area extends AbstractAlgorithm {
	// variables to compute the area of a polygon
	Vector vertices;

	Vec start = new Vec(0, 0, 0);

	Vec current = new Vec(0, 0, 0);

	// variables to compute the area of circles and conics
	ConicCurve conic;

	// the result
	ComplexValue areaElement;

	private boolean usesPolygon = false;

	// temporary values for the conic case
	private Complex accumulatorA = new Complex();

	private Complex accumulatorB = new Complex();

	private Complex accumulatorC = new Complex();

	private Complex offsetA = new Complex();

	private Complex offsetB = new Complex();

	private Complex offsetC = new Complex();

	/**
	 * The polygon branch needs at least one vertex, because lastElement throws on an empty Vector.
	 * Starting from the last vertex makes the first term the closing edge from the last vertex
	 * back to the first.
	 */
	public void recompute() {

		if (usesPolygon) {
			// sets start to the last vertex
			start.set(((PointElement) vertices.lastElement()).coords).dehomogenize();
			// Resets the sum so that repeated recomputes do not accumulate.
			areaElement.value.setParts(0.0, 0.0);
			for (int i = 0; i < vertices.size(); i++) {
				current.set(((PointElement) vertices.elementAt(i)).coords).dehomogenize();
				// Each term is the determinant of one edge's two dehomogenized endpoints with
				// Vec.ORIGIN. The sum over all edges, halved, gives the enclosed area.
				offsetB.setDeterminant(start, current, Vec.ORIGIN);
				areaElement.value.add(offsetB);
				// treat current vertex as start vertex for the next one
				start.set(current);
			}
			// The sign follows the vertex order; only the conic branch below forces a non-negative
			// real part.
			areaElement.value.divideBy(-2);
		} else {
			// area = pi * det(M) / (m00 * m11 - m01 * m10)^(3/2)
            accumulatorA.setXX(conic);
            // d = m00*m11 - m01*m10 is the determinant of the upper-left 2x2 block.
            accumulatorC.setXY(conic);
            accumulatorB.setYX(conic);
            offsetA.setYY(conic);
            accumulatorA.multiply(offsetA);
            accumulatorC.multiply(accumulatorB);
            offsetB.set(accumulatorA).subtract(accumulatorC);
            // d^(3/2) is taken as sqrt(d^3).
            offsetC
                    .set(offsetB).multiply(offsetB).multiply(offsetB).sqrt();
			// For x^2 + y^2 - r^2 = 0, M = diag(1, 1, -r^2), det(M) = -r^2 and d = 1, which gives
			// -pi*r^2.
			areaElement.value.setDeterminantOf(conic).divide(offsetC).scale(Math.PI);
			// Scaling M by a negative factor flips the sign of det(M) but leaves d^(3/2)
			// unchanged, so the sign is normalized here.
			if (areaElement.value.re < 0) {
				areaElement.value.negate();
			}

		}

	}

	/**
	 * @see de.telnetec.algorithms.AlgorithmBase#setElements(de.telnetec.geometry.PGElement[])
	 */
	@Override
	public void setElements(PGElement[] elements) {
		super.setElements(elements);
		// If the input is neither type, usesPolygon keeps its previous value.
		if (input[0] instanceof Polygon2) {
			vertices = ((Polygon2) input[0]).points;
			usesPolygon = true;
		}
		if (input[0] instanceof ComplexPoint) {
			conic = ((ComplexPoint) input[0]).matrix;
			usesPolygon = false;
		}
	}

	public PGElement[] createElements(Dispatcher kernel) {
		output = new PGElement[]{new ComplexValue(kernel)};

		// Cached so that recompute can write into it; createElements must run before recompute.
		areaElement = (ComplexValue) output[0];

		output[0].algorithm = this;

		return output;
	}

	public void assignElement(ElementSet elements) {
		if (elements.countCircles() == 1)
			setElements(new PGElement[]{elements.getCircle(0)});
		// If both counts are 1, this second call replaces the circle set just above.
		if (elements.countPolygons() == 1)
			setElements(new PGElement[]{elements.getPolygon(0)});
	}

} // Area
