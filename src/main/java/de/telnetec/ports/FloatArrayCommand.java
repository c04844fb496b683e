/*
 * Hands a cloned dash pattern to the delegate when drawn, so later lines use it. Unlike the
 * fixed-op commands, getType returns whatever type create was given, and copyCommand and copyFrom
 * carry that type along.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * The dash pattern of the lines drawn next (op 308); null or empty is solid.
 */
public class FloatArrayCommand extends PortCommand {
    private int type;
    private float[] values;

    public static FloatArrayCommand create(int type, float[] values) {
        FloatArrayCommand c = new FloatArrayCommand();
        c.type = type;
        c.update(values);
        return c;
    }

    public void update(float[] values) {
        // Clones the array, so later changes to the caller's array, or to the other command's in
        // copyFrom, leave this pattern alone.
        this.values = values == null ? null : values.clone();
    }

    public int getType() {
        return type;
    }

    public PortCommand copyCommand() {
        return create(type, values);
    }

    public void copyFrom(PortCommand other) {
        FloatArrayCommand o = (FloatArrayCommand) other;
        type = o.type;
        update(o.values);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        d.setDash(values == null || values.length == 0 ? null : values);
    }
}
