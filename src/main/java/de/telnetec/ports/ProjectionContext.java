package de.telnetec.ports;

import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

/**
 * The field a flow painting shows (ParticlePainter, RippleRenderer): for a
 * world point the flow vector there and, optionally, a colour. All
 * evaluations of one painting pass happen between begin() and end().
 */
public interface ProjectionContext {
    void begin();

    void end();

    /** the flow vector at the world point p */
    Vector2 evaluate(Vec p);

    /** the flow vector at the world point p; same as evaluate */
    Vector2 project(Vec p);

    /** the colour formula at the world point p, or null */
    FormulaList colorAt(Vec p);
}
