/*
 * Records one text label at a world position for a port to replay: copyCommand and copyFrom
 * duplicate its four fields, and draw hands them to the delegate's drawLabel with both flags false
 * and a null last argument.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * A label at a world position with an alignment (op 15).
 */
public class LabelCommand extends PortCommand {
    private String text;
    private double x;
    private double y;
    private int align;

    public static LabelCommand create(String text, double x, double y, int align) {
        LabelCommand c = new LabelCommand();
        c.update(text, x, y, align);
        return c;
    }

    public void update(String text, double x, double y, int align) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.align = align;
    }

    public int getType() {
        return 15;
    }

    public PortCommand copyCommand() {
        return create(text, x, y, align);
    }

    public void copyFrom(PortCommand other) {
        // Throws ClassCastException unless other is a LabelCommand, so callers must pair commands
        // of the same type.
        LabelCommand o = (LabelCommand) other;
        update(o.text, o.x, o.y, o.align);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        d.drawLabel(g, text, x, y, align, false, false, null);
    }
}
