/*
 * Holds one shape command for a port: a type code, a Shape and a winding rule. create builds it,
 * update refreshes it in place, and copyCommand and copyFrom carry all three values across. draw
 * hands them to the delegate's drawShape and skips the command while the shape is null.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * A shape in world coordinates (ops 41 fill, 42 stroke, 43 clip with a
 * winding rule).
 */
public class AttributeKey extends PortCommand {
    private int type;
    private Shape shape;
    /**
     * Stays 1 when only the two-argument create or update is used, since only the three-argument
     * forms change it.
     */
    private int rule = 1;

    public static AttributeKey create(int type, Shape shape) {
        AttributeKey c = new AttributeKey();
        c.type = type;
        c.update(shape);
        return c;
    }

    public static AttributeKey create(int type, Shape shape, int rule) {
        AttributeKey c = new AttributeKey();
        c.type = type;
        c.update(shape, rule);
        return c;
    }

    public void update(Shape shape) {
        this.shape = shape;
    }

    public void update(Shape shape, int rule) {
        this.shape = shape;
        this.rule = rule;
    }

    public int getType() {
        return type;
    }

    public PortCommand copyCommand() {
        return create(type, shape, rule);
    }

    public void copyFrom(PortCommand other) {
        AttributeKey o = (AttributeKey) other;
        type = o.type;
        update(o.shape, o.rule);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        if (shape != null) {
            d.drawShape(g, shape, type, rule);
        }
    }
}
