/*
 * Records one or two conics for a port to replay: update writes the matrices into the command's
 * own ConicCurve objects and notes whether a second was given, and draw passes each present conic
 * to the delegate's drawConic.
 */
package de.telnetec.ports;

import de.telnetec.math.ConicCurve;

import java.awt.Graphics2D;

/**
 * A pair of conics given by their matrices (ops 400, 401); both are drawn
 * with the current style, the second only if present.
 */
public class PairCommand extends PortCommand {
    private int type;
    private final ConicCurve first = new ConicCurve();
    private final ConicCurve second = new ConicCurve();
    private boolean hasSecond;

    public static PairCommand create(int type, ConicCurve a, ConicCurve b) {
        PairCommand c = new PairCommand();
        c.type = type;
        c.update(a, b);
        return c;
    }

    public void update(ConicCurve a, ConicCurve b) {
        first.set(a);
        hasSecond = b != null;
        // When b is null, second keeps whatever an earlier update wrote; only hasSecond decides
        // whether it is drawn or copied.
        if (hasSecond) {
            second.set(b);
        }
    }

    public int getType() {
        return type;
    }

    public PortCommand copyCommand() {
        return create(type, first, hasSecond ? second : null);
    }

    public void copyFrom(PortCommand other) {
        PairCommand o = (PairCommand) other;
        type = o.type;
        update(o.first, o.hasSecond ? o.second : null);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        d.drawConic(g, first);
        if (hasSecond) {
            d.drawConic(g, second);
        }
    }
}
