/*
 * Builds a regular polygon whose vertices come from startVec by repeated application of
 * stepMatrix, then links vertex i to the vertex rotationStep places ahead with an edge midpoint
 * and an arc carrier, and turns the angle between two edge midpoints into a count of full turns.
 * The side count doubles as the single stored coordinate: setFromVector reads it from the real
 * part of a Complex, while addElements and describe write it back through the coordinate field.
 * recompute fills vertexVecs, edgeMidVecs and arcs in place, so they must already hold their
 * objects.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ElementSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Vector;

public class PolygonMPForPP extends PolygonMP
implements Constructible, Definable, EndpointSource {

	/**
	 * Reused buffer that carries the side count in its real part for addElements and describe.
	 */
	Complex coordinate=new Complex();

	/** scratch vector of the arc carriers. */
	private Vec scratch=new Vec(0,0,0);

	@Override
	public void recompute() {
		updateSecondPoint();
		// Vertex 0 becomes the startVec object itself, not a copy, so it moves with startVec; the
		// other vertices are overwritten in place.
		vertexVecs[0]=startVec;
		
		// each vertex is the previous one mapped by M
		for (int i=1; i<vertexVecs.length; i++) {
			Vec v=vertexVecs[i];
			v.assign(vertexVecs[i-1]);
			// Each vertex takes the bitwise OR of the center and start flags.
			v.multiply(stepMatrix).setComplex(centerVec.flags | startVec.flags);
		}		
		
		for (int i=0; i<edgeMidVecs.length; i++) {
			Vec v=edgeMidVecs[i];
			
			// Indices wrap modulo the side count; with 5 sides and step 2, edge 4 joins vertex 4
			// to vertex 1, so the edges trace a star.
			int i1=i%getSides();
			int i2=(i+getRotationStep())%getSides();
			v.setMidpoint(vertexVecs[i1], vertexVecs[i2]);
			v.setComplex(centerVec.flags | startVec.flags);
			
			arcs[i].startPoint=vertexVecs[i1];
			arcs[i].endPoint=vertexVecs[i2];
			// Euclidean geometry computes the carrier directly from the endpoints; every other
			// geometry takes the branch below.
			if (geometry instanceof Euclidean) {
				((Euclidean)geometry).computeSegment(arcs[i].startPoint, arcs[i].endPoint, arcs[i].carrier);
				arcs[i].carrier.normalize();
			}
			else {
				// carrier of the arc between the two vertices
				scratch.assign(vertexVecs[i2]).conjugate();
				geometry.perpendicular(v, centerVec, arcs[i].carrier);
				arcs[i].carrier.add(v);
				arcs[i].carrier.normalize();
				// The carrier ends as the normalized product of the conjugated start vertex and
				// scratch, which holds the conjugated end vertex.
				arcs[i].carrier.assign(vertexVecs[i1]).conjugate().multiply(scratch).normalize();
			}
		}	
		geometry.angleBetween(edgeMidVecs[getRotationStep()], edgeMidVecs[0],
														 angleSum);
														 
		// Dividing by 2π and rounding turns the angle between edge midpoints step and 0 into a
		// whole number of full turns.
		angleSum.divide(2*Math.PI).round();

	}

	@Override
	public boolean isSecondPointSet() {
		return true;
	}

	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public void setFromVector(Vector v) {
		coordinate.assign((Complex)v.elementAt(0));
		// The cast truncates the real part, so 5.9 gives 5 sides.
		setSides((int)coordinate.re);
	}

	@Override
	public void addElements(Collection v) {
		coordinate.setReal((double)sides);
		v.add(coordinate);
	}

	@Override
	public String describe(CoordinateFormat hash) {
		StringBuffer buffer = new StringBuffer();
		coordinate.setReal((double)sides);
		// The result is the base description, a semicolon, then the side count formatted as a
		// Complex.
		buffer.append(super.describe(hash));
		buffer.append(";");
		buffer.append(coordinate.format());
		return buffer.toString();
	}

	@Override
	public void createFromDefinition(ElementSet definition) {
		setElements(new PGElement[] {
			definition.getPoint(0),
			definition.getPoint(1),
			definition.getLine(0),
			definition.getLine(1)
		});
 	}
}
