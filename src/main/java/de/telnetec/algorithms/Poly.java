/*
 * Collects its parent points as the vertices of one Polygon2 output. setElements records how many
 * parents there are, and createElements copies that many into the polygon's point list, so
 * setElements must run first. recompute does nothing, because the polygon holds the parent point
 * elements themselves.
 */
package de.telnetec.algorithms;

import app.ui.SharedErrorLog;

import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class Poly extends AbstractAlgorithm
implements DefinableSequence
{
    private static final SharedErrorLog LOG = SharedErrorLog.getInstance();

    public void recompute() {
    }

    private int pointCount=0;

    @Override
    public void setElements(PGElement[] p) {
        super.setElements(p);
        // Read by createElements; it stays 0 until setElements runs, and with 0 the polygon is
        // left empty.
        pointCount=p.length;
    }

    public PGElement[] createElements(Dispatcher kernel) {

	elements=new PGElement[] {
	    new Polygon2(kernel)
	};
	elements[0].algorithm=this;

        java.util.Vector points=((Polygon2)elements[0]).points;
        // Clearing first keeps vertices from piling up if createElements runs more than once.
        points.removeAllElements();
        for (int k=0; k<pointCount; k++) {
            // Each parent must be a PointElement, or this cast throws.
            points.addElement((PointElement)parents[k]);
        }

        return elements;
    }

    public void applyDefinition(ElementSet p) {
        setElements(p.toArray());
    }

}
