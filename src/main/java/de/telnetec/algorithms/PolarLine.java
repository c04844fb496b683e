/*
 * Makes one point from a parent line and a conic matrix. recompute inverts the matrix into
 * polarTmp and applies it to the line's coordinates, writing straight into the output point's
 * coordinate vector, which polePoint holds by reference. setElements expects the line first and
 * the conic second, and createFromDefinition passes them in that order.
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

public class PolarLine extends AbstractAlgorithm
implements Definable
{
    Vec polePoint;

    Vec polarVec;
    ConicCurve polarConic;

    /**
     * Reused on each recompute to hold the inverse of the conic's matrix.
     */
    ConicCurve polarTmp = new ConicCurve();

    public void recompute() {
        polarTmp.setInverse(polarConic);
        // The result is imaginary if either the conic or the line is.
        polePoint
	    .transform(polarTmp, polarVec)
	    .setImaginary(polarConic.flags | polarVec.flags);
    }

    @Override
    public void setElements(PGElement[] p) {
        super.setElements(p);
	try {
	    polarVec=((LineElement)parents[0]).coords;
	    polarConic=((ComplexPoint)parents[1]).matrix;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public PGElement[] createElements(Dispatcher kernel) {
	elements=new PGElement[] {
	    new PointElement(kernel)
	};
	elements[0].algorithm=this;

	polePoint=((PointElement)elements[0]).coords;

        return elements;
    }

    public int classifyDefinition(ElementSet es) {
        // The checks run in order, so two conics give 0 whatever the line count; a valid set of
        // one conic and one line falls through to 4.
        if (es.countCircles()>1) {
            return 0;
        }
        if (es.countLines()>1) {
            return 1;
        }
	if (es.countCircles()==1 && es.countLines()==0) {
	    return 2;
	}
	if (es.countCircles()==0 && es.countLines()==1) {
	    return 3;
	}
	return 4;
    }

    public void createFromDefinition(ElementSet p) {
	PGElement line=p.getLine(0);
	PGElement conic=p.getCircle(0);
	setElements(new PGElement[] { line, conic });

    }

    public boolean matchesDefinition(ElementSet p) {
	return p.countCircles()==1 && p.countLines()==1;
    }

}
