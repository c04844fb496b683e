/*
 * Base for transform-like elements; transform returns its argument unchanged here, and subclasses
 * override it. matchesShape treats two of them as equal when their transforms agree on random
 * points. Rendering dispatches to the visitor's overload for this class.
 */
package de.telnetec.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PortHandler;

public abstract class VectorElement extends AbstractDockablePG {

    /**
     * Scratch probes shared by every VectorElement and overwritten on each matchesShape call.
     */
    private static Vec probeA = new Vec(0.0, 0.0, 0.0);
    private static Vec probeB = new Vec(0.0, 0.0, 0.0);
    private static Vec probeC = new Vec(0.0, 0.0, 0.0);

    public VectorElement(Dispatcher dispatcher) {
	super(dispatcher);
    }

    @Override
    public boolean isHitTestable() {

	return true;
    }

    public Vec transform(Vec pnt) {

	return pnt;
    }

    // Compares both transforms on five random probe points.
    @Override
    public boolean matchesShape(PGElement inc) {

	// A non-VectorElement never matches, and a single disagreeing probe is enough to return false.
	if (inc instanceof VectorElement) {

	    for (int i = 0; i < 5; i ++) {

		probeA.randomize();
		// The results are copied because a transform may return a reused Vec, as TransformElement
		// does, and the second call would otherwise overwrite the first.
		probeB.set(transform(probeA));
		probeC.set(((VectorElement)inc).transform(probeA));

		if (!probeB.isClose(probeC)) {

		    return false;
		}

	    }

	    return true;

	} else {

	    return false;
	}
    }

    @Override
    public BasePort createRenderer(PortHandler visitor) {
	return visitor.visit(this);
    }
}
