package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Point;

/**
 * The disk model of a port: the unit disk of the world appears as the circle
 * of the given radius (pixels) about center. Hyperbolic points are the
 * points inside the disk; lines are its chords (Klein model).
 */
public class PortModel extends CoordinateMapper {
    public final Vector2 center = new Vector2(200.0, 200.0);
    public double radius = 190.0;

    public void map(double x, double y, Vec p) {
        p.set((x - center.x) / radius, (center.y - y) / radius, 1.0);
    }

    public void unmap(Point pt, Vec p) {
        map(pt.x, pt.y, p);
    }

    /** false for points outside the disk (no hyperbolic point) */
    public boolean mapTo(Vec p, Vector2 c) {
        if (Math.abs(p.zRe) < 1e-12) {
            return false;
        }
        double x = p.xRe / p.zRe;
        double y = p.yRe / p.zRe;
        c.x = center.x + radius * x;
        c.y = center.y - radius * y;
        return x * x + y * y <= 1.0 + 1e-9;
    }
}
