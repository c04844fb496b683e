package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * An arrow head on the way between two world points (op 705): at fraction t of the way from the
 * first to the second, pointing towards the second; size is its width and length its length in
 * pixels, both multiplied by scale.
 */
public class ArrowCommand extends PortCommand {
    private final Vec from = new Vec(0.0, 0.0, 1.0);
    private final Vec to = new Vec(0.0, 0.0, 1.0);
    private double t;
    private int size;
    private int length;
    private double scale;

    public static ArrowCommand create(Vec from, Vec to, double t, int size, int length, double scale) {
        ArrowCommand c = new ArrowCommand();
        c.update(from, to, t, size, length, scale);
        return c;
    }

    public void update(Vec from, Vec to, double t, int size, int length, double scale) {
        this.from.set(from);
        this.to.set(to);
        this.t = t;
        this.size = size;
        this.length = length;
        this.scale = scale;
    }

    public int getType() {
        return 705;
    }

    public PortCommand copyCommand() {
        return create(from, to, t, size, length, scale);
    }

    public void copyFrom(PortCommand other) {
        ArrowCommand o = (ArrowCommand) other;
        update(o.from, o.to, o.t, o.size, o.length, o.scale);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        d.drawArrowHead(g, from, to, t, size * scale, length * scale);
    }
}
