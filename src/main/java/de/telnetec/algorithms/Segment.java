/*
 * Computes a line segment between two point inputs: setElements records the points' probe vectors,
 * createElements makes the LineSegment output whose probe vector serves as a midpoint handle, and
 * recompute moves that handle to the midpoint and recomputes the carrier. Both setElements and
 * createElements copy the endpoints into the output, so either may run first, but recompute needs
 * both to have run. The definition methods accept exactly two points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.ConicBase;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.IconHandle;

public class Segment extends AbstractAlgorithm
implements Constructible, Definable, EndpointSource {
	/**
	 * start and end alias the inputs' probeA vectors and handle aliases the output's probeA; tmp
	 * is scratch space for recompute.
	 */
	Vec start, end, handle;
	public PointElement startPoint, endPoint;
	Vec tmp=new Vec(0.0, 0.0, 0.0);

	private LineSegment segmentElement;

	public boolean hasEndpoints() {
		return true;
	}
	public Vec getStartVec() {
		return start;
	}
	
	public Vec getEndVec() {
		return end;
	}

	public void recompute() {
		handle.setMidpoint(start, end);
		// The handle's flags are the bitwise OR of both endpoints' flags.
		handle.setComplex(start.flags | end.flags);
		if (geometry instanceof ConicBase) {
			((ConicBase)geometry).computeSegment(start, end, segmentElement.carrier);
		}
		else {
			// Outside ConicBase the carrier is the normalized product of the conjugated end vector
			// and tmp, the conjugated start vector.
			tmp.assign(start).conjugate();
			segmentElement.carrier.assign(end).conjugate().multiply(tmp).normalize();
		}
	}

	public int getArity() {
		return 0;
	}

	public IconHandle getTransform() {
		return SelectableFilter.getInstance();
	}

	@Override
	public void setElements(PGElement[] e) {
		super.setElements(e);
		start=((PointElement)inputs[0]).probeA;
		end=((PointElement)inputs[1]).probeA;
		// The output may not exist yet; createElements then copies the endpoints itself.
		if (segmentElement != null) {
			segmentElement.startPoint=((PointElement)inputs[0]).probeA;
			segmentElement.endPoint=((PointElement)inputs[1]).probeA;
		}
		startPoint=(PointElement)inputs[0];
		endPoint=(PointElement)inputs[1];
	}

	public PGElement[] createElements(Dispatcher kernel) {
		segmentElement=new LineSegment(kernel);
		if (inputs != null) {
			segmentElement.startPoint=((PointElement)inputs[0]).probeA;
			segmentElement.endPoint=((PointElement)inputs[1]).probeA;
		}
		outputs=new PGElement[] { segmentElement };
		handle=segmentElement.probeA;
		segmentElement.algorithm=this;
		return outputs;
	}

	public int classifyDefinition(ElementSet definition) {
		// Three or more points give 0, exactly one gives 1, and both zero and two points give 2.
		if (definition.countPoints() > 2)
			return 0;
		else if (definition.countPoints() == 1)
			return 1;
		return 2;
	}

	public void createFromDefinition(ElementSet definition) {
		setElements(new PGElement[] {
			definition.getPoint(0),
			definition.getPoint(1)
		});
 	}

	public boolean matchesDefinition(ElementSet definition) {
		// Unlike classifyDefinition, which also returns 2 for no points, only exactly two points
		// match.
		return definition.countPoints() == 2;
	}

	/** sets the geometry the segment is computed in (the 002 modes' name) */
	public void setScope(de.telnetec.geometry.ConstructionContext c) {
		setGeometryHelper(c);
	}
}
