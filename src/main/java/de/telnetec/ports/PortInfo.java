package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Point;

/**
 * The coordinate system of a Euclidean port: world point (x, y) appears at
 * pixel origin + scale * (x, y), turned by angle degrees about the origin. The stored y of the
 * elements points down, as the pixels' y does (scripts and files show it negated, see PointElement).
 */
public class PortInfo extends CoordinateMapper {
    /** pixels per world unit */
    public double scale = 25.0;
    /** turn of the view in degrees */
    public int angle;
    /** pixel position of the world origin */
    public final Vector2 origin = new Vector2(340.0, 175.0);
    /** pixel position about which the view is scaled */
    public final Vector2 center = new Vector2(340.0, 175.0);
    /** distance of the grid lines in world units */
    public double gridSize = 1.0;
    /** kind of coordinate system: 0 cartesian, 1 polar */
    public int type;
    public boolean meshEnabled;
    public boolean snapEnabled;

    static final double MIN_SCALE = 1e-6;
    static final double MAX_SCALE = 1e8;

    private double cos = 1.0;
    private double sin = 0.0;

    /** recomputes what follows from the angle */
    public void update() {
        double a = Math.toRadians(angle);
        cos = Math.cos(a);
        sin = Math.sin(a);
    }

    public void map(double x, double y, Vec p) {
        screenToWorld(x, y, p);
    }

    public void unmap(Point pt, Vec p) {
        screenToWorld(pt.x, pt.y, p);
    }

    public boolean mapTo(Vec p, Vector2 c) {
        return worldToScreen(p, c);
    }

    /** the world point (x, y, 1) under the pixel (sx, sy) */
    public void screenToWorld(double sx, double sy, Vec p) {
        double u = (sx - origin.x) / scale;
        double v = (sy - origin.y) / scale;
        p.set(cos * u + sin * v, -sin * u + cos * v, 1.0);
    }

    public void pixelToWorld(Point pt, Vec p) {
        screenToWorld(pt.x, pt.y, p);
    }

    /** the pixel of a world point; false for a point at infinity */
    public boolean worldToScreen(Vec p, Vector2 c) {
        if (Math.abs(p.zRe) < 1e-12) {
            return false;
        }
        double x = p.xRe / p.zRe;
        double y = p.yRe / p.zRe;
        double u = cos * x - sin * y;
        double v = sin * x + cos * y;
        c.x = origin.x + scale * u;
        c.y = origin.y + scale * v;
        return true;
    }

    public boolean worldToPixel(Vec p, Point pt) {
        Vector2 c = new Vector2();
        boolean ok = worldToScreen(p, c);
        pt.setLocation((int) Math.round(c.x), (int) Math.round(c.y));
        return ok;
    }

    /** scales by factor keeping the world point under the pixel c in place */
    public void scaleAbout(Vector2 c, double factor) {
        double s = scale * factor;
        if (s < MIN_SCALE || s > MAX_SCALE) {
            return;
        }
        origin.x = c.x + (origin.x - c.x) * factor;
        origin.y = c.y + (origin.y - c.y) * factor;
        scale = s;
    }

    /** scales by factor about the centre pixel */
    public void zoom(double factor) {
        scaleAbout(center, factor);
    }

    public boolean canZoomIn() {
        return scale * 2 <= MAX_SCALE;
    }

    public boolean canZoomOut() {
        return scale / 2 >= MIN_SCALE;
    }

    public void setScale(double s) {
        if (s > 0) {
            scale = s;
        }
    }

    /** sets the scale, keeping the world point under pixel (x, y) in place */
    public void setScaleAt(double x, double y, double s) {
        if (s > 0) {
            scaleAbout(new Vector2(x, y), s / scale);
        }
    }

    public void setOriginX(double x) {
        origin.x = x;
    }

    public void setOriginY(double y) {
        origin.y = y;
    }

    /** moves the view by (dx, dy) pixels */
    public void scroll(double dx, double dy) {
        origin.x += dx;
        origin.y += dy;
    }

    public void setMeshEnabled(boolean b) {
        meshEnabled = b;
    }

    public void setSnapEnabled(boolean b) {
        snapEnabled = b;
    }
}
