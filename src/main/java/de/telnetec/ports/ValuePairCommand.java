/*
 * Records a marker of a numbered kind at the world point (x, y) as op 701. On replay the point is
 * projected to the screen and the delegate draws the marker there.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A marker of kind type at the world point (x, y) (op 701); the kinds are
 * those of PortDelegate.drawIndexed.
 */
public class ValuePairCommand extends PortCommand {
    private int kind;
    private double x;
    private double y;

    public static ValuePairCommand create(int kind, double x, double y) {
        ValuePairCommand c = new ValuePairCommand();
        c.update(kind, x, y);
        return c;
    }

    public void update(int kind, double x, double y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    public int getType() {
        return 701;
    }

    public PortCommand copyCommand() {
        return create(kind, x, y);
    }

    public void copyFrom(PortCommand other) {
        ValuePairCommand o = (ValuePairCommand) other;
        update(o.kind, o.x, o.y);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        Point2D.Double s = new Point2D.Double();
        // A point without a screen position draws nothing and leaves the delegate's current point
        // as it was.
        if (d.toScreen(x, y, s)) {
            // The current point is set first because drawIndexed receives no position, only the
            // kind and 1.0.
            d.current.setLocation(s);
            d.drawIndexed(g, kind, 1.0);
        }
    }
}
