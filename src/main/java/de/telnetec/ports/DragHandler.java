package de.telnetec.ports;

import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

/**
 * How the points of a formula are dragged: which one the mouse picks, and
 * where a picked point goes while the mouse moves.
 */
public interface DragHandler {
    /** the point of the formula at the world position m, or null */
    FormulaList getHit(Vec m);

    void beginDrag();

    /** the new place of the dragged point for the mouse at world position p */
    Vector2 computeDragPosition(Vec p);

    void endDrag();
}
