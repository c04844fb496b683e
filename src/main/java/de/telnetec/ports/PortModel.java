package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Point;

/**
 * The disk model of a port: the unit disk of the world appears as the circle
 * of the given radius (pixels) about center. Hyperbolic points are the
 * points inside the disk. The world holds them in the Klein model (lines are chords, as the
 * construction computes them); the screen shows the Poincare disk, where a point k of the
 * Klein model appears at k / (1 + sqrt(1 - |k|^2)) and lines are arcs orthogonal to the rim.
 * The y of the world points down the screen, as in the Euclidean view (PortInfo).
 */
public class PortModel extends CoordinateMapper {
    public final Vector2 center = new Vector2(200.0, 200.0);
    public double radius = 190.0;

    public void map(double x, double y, Vec p) {
        double u = (x - center.x) / radius;
        double v = (y - center.y) / radius;
        double f = 2.0 / (1.0 + u * u + v * v);
        p.set(f * u, f * v, 1.0);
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
        double n = x * x + y * y;
        double f = 1.0 / (1.0 + Math.sqrt(Math.max(0.0, 1.0 - n)));
        c.x = center.x + radius * f * x;
        c.y = center.y + radius * f * y;
        return n <= 1.0 + 1e-9;
    }
}
