/*
 * Holds a quadratic Bezier command with end points a and c, control point b and a stroke width
 * radius; its type is always 700. update writes all four values into the existing fields. draw
 * sets the delegate's line width to radius for the curve alone.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A quadratic Bezier curve from a over the control point b to c (op 700);
 * the radius is the width it is stroked with.
 */
public class BezierCommand extends PortCommand {
    /**
     * The points are final and reused, so update goes through set rather than replacing them.
     */
    private final Vec a = new Vec(0.0, 0.0, 1.0);
    private final Vec b = new Vec(0.0, 0.0, 1.0);
    private final Vec c = new Vec(0.0, 0.0, 1.0);
    private double radius;

    public static BezierCommand create(Vec a, Vec b, Vec c, double radius) {
        BezierCommand cmd = new BezierCommand();
        cmd.update(a, b, c, radius);
        return cmd;
    }

    public void update(Vec a, Vec b, Vec c, double radius) {
        this.a.set(a);
        this.b.set(b);
        this.c.set(c);
        this.radius = radius;
    }

    public int getType() {
        return 700;
    }

    public PortCommand copyCommand() {
        return create(a, b, c, radius);
    }

    public void copyFrom(PortCommand other) {
        BezierCommand o = (BezierCommand) other;
        update(o.a, o.b, o.c, o.radius);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        // The old width is saved and restored after drawing, so later commands keep it. A radius
        // of 0 or below leaves the width alone; radius 0 draws with width w.
        double w = d.getLineWidth();
        if (radius > 0) {
            d.setLineWidth(radius);
        }
        d.drawBezier(g, a, b, c);
        d.setLineWidth(w);
    }
}
