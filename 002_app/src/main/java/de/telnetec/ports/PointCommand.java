package de.telnetec.ports;

import de.telnetec.api.Drawable;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A point recorded together with the element view that owns it (op 600).
 */
public class PointCommand extends PortCommand {
    private int type;
    private final Vec position = new Vec(0.0, 0.0, 1.0);
    private Drawable owner2;

    public static PointCommand create(int type, Vec v, Drawable d) {
        PointCommand c = new PointCommand();
        c.type = type;
        c.update(v, d);
        return c;
    }

    public void update(Vec v, Drawable d) {
        position.set(v);
        owner2 = d;
    }

    public Drawable getDrawable() {
        return owner2;
    }

    public int getType() {
        return type;
    }

    public PortCommand copyCommand() {
        return create(type, position, owner2);
    }

    public void copyFrom(PortCommand other) {
        PointCommand o = (PointCommand) other;
        type = o.type;
        update(o.position, o.owner2);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        // op 601 only registers the position with its owner (DrawBuffer.register)
        if (type == 601) {
            return;
        }
        d.drawPoint(g, position);
    }
}
