/*
 * Holds everything a label with its own font needs and passes it unchanged to
 * PortDelegate.drawLabel when drawn; create, copyCommand and copyFrom all go through update, so
 * the seven fields are always set together and a copy matches its source field for field.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * A label with its own font (op 17).
 */
public class StyledLabelCommand extends PortCommand {
    private String text;
    private double x;
    private double y;
    private int align;
    private boolean bold;
    private boolean italic;
    private String font;

    public static StyledLabelCommand create(String text, double x, double y, int align, boolean bold, boolean italic,
        String font) {
        StyledLabelCommand c = new StyledLabelCommand();
        c.update(text, x, y, align, bold, italic, font);
        return c;
    }

    /**
     * update overwrites every field, also with null; the strings are shared, not copied.
     */
    public void update(String text, double x, double y, int align, boolean bold, boolean italic, String font) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.align = align;
        this.bold = bold;
        this.italic = italic;
        this.font = font;
    }

    public int getType() {
        return 17;
    }

    public PortCommand copyCommand() {
        return create(text, x, y, align, bold, italic, font);
    }

    /**
     * other must be a StyledLabelCommand, any other command fails with a ClassCastException.
     */
    public void copyFrom(PortCommand other) {
        StyledLabelCommand o = (StyledLabelCommand) other;
        update(o.text, o.x, o.y, o.align, o.bold, o.italic, o.font);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        // the meaning of x, y and align is left entirely to drawLabel.
        d.drawLabel(g, text, x, y, align, bold, italic, font);
    }
}
