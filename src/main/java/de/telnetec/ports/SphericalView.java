package de.telnetec.ports;

import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Point;

/**
 * The mapping of a spherical port. A world point (x, y, z) stands for the
 * pair of antipodal points of the unit sphere on the ray through
 * (x, y, zoom * z); the sphere is turned by rotation and projected
 * orthogonally onto the screen: pixel center + radius * (qx, qy), y down as in the
 * Euclidean view (PortInfo). Of each antipodal pair the point on the front (qz >= 0) is shown.
 */
public class SphericalView extends CoordinateMapper {
    /** pixel position of the centre of the sphere */
    public final Vector2 center = new Vector2(200.0, 200.0);
    /** radius of the sphere in pixels */
    public double radius = 180.0;
    /** scale of the plane z = 1 against the sphere; larger shows less */
    public double zoom = 1.0;
    /** the turn of the sphere */
    public final Rotation rotation = new Rotation();

    private final Vec q = new Vec(0.0, 0.0, 1.0);

    /** the point of the sphere (turned) in front of world point p, as unit vector into out */
    public boolean toSphere(Vec p, Vec out) {
        q.set(p.xRe, p.yRe, p.zRe * zoom);
        rotation.apply(q, out);
        double l = Math.sqrt(out.xRe * out.xRe + out.yRe * out.yRe + out.zRe * out.zRe);
        if (l < 1e-300) {
            return false;
        }
        if (out.zRe < 0) {
            l = -l;
        }
        out.set(out.xRe / l, out.yRe / l, out.zRe / l);
        return true;
    }

    /** the pixel of world point p */
    public boolean mapTo(Vec p, Vector2 c) {
        Vec s = new Vec(0.0, 0.0, 1.0);
        if (!toSphere(p, s)) {
            return false;
        }
        c.x = center.x + radius * s.xRe;
        c.y = center.y + radius * s.yRe;
        return true;
    }

    /**
     * The world point under pixel (x, y); outside the disk of the sphere the
     * nearest rim point.
     */
    public void map(double x, double y, Vec p) {
        double u = (x - center.x) / radius;
        double v = (y - center.y) / radius;
        double r2 = u * u + v * v;
        double w;
        if (r2 >= 1.0) {
            double r = Math.sqrt(r2);
            u /= r;
            v /= r;
            w = 0.0;
        } else {
            w = Math.sqrt(1.0 - r2);
        }
        q.set(u, v, w);
        rotation.applyInverse(q, p);
        p.set(p.xRe, p.yRe, p.zRe / zoom);
    }

    public void unmap(Point pt, Vec p) {
        map(pt.x, pt.y, p);
    }

    /** an orthogonal 3x3 matrix turning the sphere */
    public static class Rotation {
        public final double[] m = {1, 0, 0, 0, 1, 0, 0, 0, 1};

        /** dst = M src */
        public void apply(Vec src, Vec dst) {
            double x = src.xRe;
            double y = src.yRe;
            double z = src.zRe;
            dst.set(m[0] * x + m[1] * y + m[2] * z, m[3] * x + m[4] * y + m[5] * z, m[6] * x + m[7] * y + m[8] * z);
        }

        /** dst = M^T src, the inverse turn */
        public void applyInverse(Vec src, Vec dst) {
            double x = src.xRe;
            double y = src.yRe;
            double z = src.zRe;
            dst.set(m[0] * x + m[3] * y + m[6] * z, m[1] * x + m[4] * y + m[7] * z, m[2] * x + m[5] * y + m[8] * z);
        }

        /** turns further by angle (radians) about the unit axis (ax, ay, az) */
        public void rotate(double ax, double ay, double az, double angle) {
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            double t = 1 - c;
            double[] r = {
                t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay,
                t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax,
                t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c};
            double[] n = new double[9];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    n[3 * i + j] = r[3 * i] * m[j] + r[3 * i + 1] * m[3 + j] + r[3 * i + 2] * m[6 + j];
                }
            }
            System.arraycopy(n, 0, m, 0, 9);
        }

        public void reset() {
            for (int i = 0; i < 9; i++) {
                m[i] = i % 4 == 0 ? 1 : 0;
            }
        }
    }
}
