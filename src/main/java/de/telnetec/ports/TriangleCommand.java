/*
 * Records a triangle through three world points as op 23. The corners live in three vectors owned
 * by the command, and update overwrites them, so a copy made by copyCommand or copyFrom never
 * shares them with its source.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A filled triangle of three world points (op 23).
 */
public class TriangleCommand extends PortCommand {
    private final Vec[] corners = {new Vec(0.0, 0.0, 1.0), new Vec(0.0, 0.0, 1.0), new Vec(0.0, 0.0, 1.0)};

    public static TriangleCommand create(Vec a, Vec b, Vec c) {
        TriangleCommand t = new TriangleCommand();
        t.update(a, b, c);
        return t;
    }

    public void update(Vec a, Vec b, Vec c) {
        corners[0].set(a);
        corners[1].set(b);
        corners[2].set(c);
    }

    public int getType() {
        return 23;
    }

    public PortCommand copyCommand() {
        return create(corners[0], corners[1], corners[2]);
    }

    public void copyFrom(PortCommand other) {
        TriangleCommand o = (TriangleCommand) other;
        update(o.corners[0], o.corners[1], o.corners[2]);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        // Hands all three corners, starting at index 0, to the delegate's polygon routine; the
        // command itself does no projection.
        d.drawPolygon(g, corners, 0, 3, true, true);
    }
}
