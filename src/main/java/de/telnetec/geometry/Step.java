package de.telnetec.geometry;

import de.telnetec.algorithms.Free;

/**
 * The move that is going on in a construction. When a drag begins, the construction's values are
 * recorded (VectorCollector.recordStart), so that the move can be undone value by value; the
 * session lasts until reset.
 */
public class Step {

    private final Construction construction;

    private Free active;

    public Step(Construction construction) {
        this.construction = construction;
    }

    /** Starts a move session for the dragged algorithm, unless one is going on, and moves it. */
    public final void begin(Free algorithm) {
        if (active == null) {
            active = algorithm;
            construction.vectorCollector.recordStart();
        }
        // the move itself: the dragged step takes the position moveTo gave it, and the steps that
        // depend on it (its dependents list, itself first, in construction order) follow
        algorithm.computeCoordinates();
        algorithm.resetPosition();
        algorithm.recompute();
        construction.recalculate(construction.getDependents(algorithm));
    }

    public final Free getActive() {
        return active;
    }

    public final void reset() {
        active = null;
    }
}
