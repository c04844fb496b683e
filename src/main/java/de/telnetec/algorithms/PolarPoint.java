/*
 * Makes one line from a parent point and a conic. recompute applies the conic's matrix directly to
 * the point's coordinates, with no inversion, and writes into the output line's coordinates, which
 * polarLine holds by reference. setElements expects the point first and the conic second, and the
 * definable methods accept exactly one of each.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public class PolarPoint extends AbstractAlgorithm
implements Definable
{
    Vec polarLine;

    Vec pole;
    ConicCurve polarConic;

    public void recompute() {
        // The output is imaginary if either the conic or the point is.
        polarLine
	    .transform(polarConic, pole)
	    .setImaginary(polarConic.flags | pole.flags);
    }

    @Override
    public void setElements(PGElement[] p) {
        super.setElements(p);
	try {
	    pole=((PointElement)parents[0]).coords;
	    polarConic=((ComplexPoint)parents[1]).matrix;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public PGElement[] createElements(Dispatcher kernel) {
	elements=new PGElement[] {
	    new LineElement(kernel)
	};
	elements[0].algorithm=this;

	polarLine=((LineElement)elements[0]).coords;

        return elements;
    }

    public int classifyDefinition(ElementSet es) {
        // The checks run in order: too many conics gives 0, then too many points gives 1; 2 and 3
        // mark a missing point or a missing conic, and 4 covers the rest, including the complete
        // set.
        if (es.countCircles()>1) {
            return 0;
        }
        if (es.countPoints()>1) {
            return 1;
        }
	if (es.countCircles()==1 && es.countPoints()==0) {
	    return 2;
	}
	if (es.countCircles()==0 && es.countPoints()==1) {
	    return 3;
	}
	return 4;
    }

    public void createFromDefinition(ElementSet p) {
	PGElement point=p.getPoint(0);
	PGElement conic=p.getCircle(0);
	setElements(new PGElement[] { point, conic });

    }

    public boolean matchesDefinition(ElementSet p) {
	return p.countCircles()==1 && p.countPoints()==1;
    }

}
