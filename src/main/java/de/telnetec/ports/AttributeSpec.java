/*
 * Holds a marker command for a port: a type code, a world position in homogeneous form and the
 * console output it belongs to. draw maps the position to the screen through the delegate, moves
 * the delegate's current point there and draws the indexed shape the type selects. Nothing is
 * drawn when toScreen fails.
 */
package de.telnetec.ports;

import app.ui.ConsoleOutput;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * A marker at a world point (ops 500, 501, 502: ring, square, cross) with the
 * output it came from.
 */
public class AttributeSpec extends PortCommand {
    private int type;
    private final Vec position = new Vec(0.0, 0.0, 1.0);
    private ConsoleOutput output;

    public static AttributeSpec create(int type, Vec v, ConsoleOutput output) {
        AttributeSpec c = new AttributeSpec();
        c.type = type;
        c.update(v, output);
        return c;
    }

    public void update(Vec v, ConsoleOutput output) {
        position.set(v);
        this.output = output;
    }

    public int getType() {
        return type;
    }

    public PortCommand copyCommand() {
        return create(type, position, output);
    }

    public void copyFrom(PortCommand other) {
        AttributeSpec o = (AttributeSpec) other;
        type = o.type;
        update(o.position, o.output);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        Point2D.Double s = new Point2D.Double();
        if (d.toScreen(position, s)) {
            d.current.setLocation(s);
            int[] shapes = {4, 1, 2};
            // Type 500 gives (0+3)%3 = 0, so shape 4; 501 gives 1, so shape 1; 502 gives 2, so
            // shape 2. The +3 keeps the index in 0..2 for types from 497 upward.
            d.drawIndexed(g, shapes[(type - 500 + 3) % 3], 1.0);
        }
    }
}
