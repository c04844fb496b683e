/*
 * Makes one point from the vertices of a parent polygon. vertices is the polygon's own point list,
 * held by reference, so recompute always reads its current contents. recompute sets the output to
 * the sum of the dehomogenized vertex coordinates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class PolygonCenter extends AbstractAlgorithm
implements Definable
{
    Vec center;

    Vec sum = new Vec(0.0, 0.0, 0.0);

    Vector vertices;

    public void recompute() {
	// Cleared first, because the loop only adds.
	center.assign(0,0,0);
	for (int i=0; i<vertices.size(); i++) {
	    // Example: vertices (1,2,1) and (3,4,1) sum to (4,6,2); with no vertices the output stays
	    // (0,0,0).
	    sum.assign(
		  ((PointElement)vertices.elementAt(i)).coords
		  )
		.dehomogenize();
	    center.add(sum);
	}
    }

    @Override
    public void setElements(PGElement[] p) {
        super.setElements(p);
	vertices = ((Polygon2)parents[0]).points;
    }

    public void createFromDefinition(ElementSet es) {
        setElements(new PGElement[] { es.getPolygon(0) });
    }

    public int classifyDefinition(ElementSet es) {
	// Always 0, whatever the set holds.
	return 0;
    }

    public PGElement[] createElements(Dispatcher kernel) {
	elements=new PGElement[] {
	    new PointElement(kernel)
	};
	center=((PointElement)elements[0]).coords;
	elements[0].algorithm=this;

        return elements;
    }

    public boolean matchesDefinition(ElementSet es) {
	return es.countPolygons()==1;
    }

}
