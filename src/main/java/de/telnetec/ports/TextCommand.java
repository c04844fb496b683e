/*
 * Stores a position and a string for a text; create and copyFrom set them through update and
 * setText, and draw hands them unchanged to PortDelegate.drawText.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * A text at a world position (op 33).
 */
public class TextCommand extends PortCommand {
    private double x;
    private double y;
    private String text;

    public static TextCommand create(double x, double y, String text) {
        TextCommand c = new TextCommand();
        c.update(x, y);
        c.setText(text);
        return c;
    }

    /**
     * update changes only the position; the text stays until setText is called.
     */
    public void update(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return 33;
    }

    public PortCommand copyCommand() {
        return create(x, y, text);
    }

    public void copyFrom(PortCommand other) {
        TextCommand o = (TextCommand) other;
        update(o.x, o.y);
        setText(o.text);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        d.drawText(g, x, y, text);
    }

    /**
     * for x 1.5, y -2.0 and text A this gives TextCommand[1.5,-2.0,A].
     */
    public String toString() {
        return "TextCommand[" + x + "," + y + "," + text + "]";
    }
}
