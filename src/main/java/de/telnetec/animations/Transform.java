package de.telnetec.animations;

import de.telnetec.math.Vector2;

/**
 * An affine map of the plane, (x, y) -> (a x + b y + e, c x + d y + f).
 */
public class Transform {

    public double a = 1, b, c, d = 1, e, f;

    public Transform() {
    }

    public Transform(double a, double b, double c, double d, double e, double f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    /** A rotation by angle about the origin. */
    public static Transform rotation(double angle) {
        double cos = Math.cos(angle), sin = Math.sin(angle);
        return new Transform(cos, -sin, sin, cos, 0, 0);
    }

    /** Maps the point in place. */
    public final void apply(Vector2 p) {
        double x = a * p.x + b * p.y + e;
        double y = c * p.x + d * p.y + f;
        p.x = x;
        p.y = y;
    }
}
