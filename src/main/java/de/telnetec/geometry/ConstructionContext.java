package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The geometry a construction is measured in: Euclidean, hyperbolic or elliptic, each a
 * Cayley-Klein geometry given by its absolute. Points are homogeneous vectors (x, y, z); a
 * non-Euclidean geometry measures with the bilinear form x1 x2 + y1 y2 + s z1 z2 (s = -1
 * hyperbolic, the unit circle as absolute; s = +1 elliptic). Algorithms ask their geometry for
 * distances, midpoints, perpendiculars and circles.
 */
public abstract class ConstructionContext {

    /** View mode of a geometry shown in the unit disk. */
    public static final int UNIT_DISK = 1;

    public static final ConstructionContext EUCLIDEAN = new Euclidean();
    public static final ConstructionContext HYPERBOLIC = new Hyperbolic();
    public static final ConstructionContext ELLIPTIC = new Elliptic();

    public static final ConstructionContext DEFAULT = EUCLIDEAN;
    public static final ConstructionContext STANDARD = EUCLIDEAN;
    public static final ConstructionContext IDLE = EUCLIDEAN;
    public static final ConstructionContext instance = EUCLIDEAN;
    public static final ConstructionContext euclidean = EUCLIDEAN;
    public static final ConstructionContext hyperbolic = HYPERBOLIC;
    public static final ConstructionContext elliptic = ELLIPTIC;
    public static final ConstructionContext PRIMARY = EUCLIDEAN;
    public static final ConstructionContext SECONDARY = HYPERBOLIC;
    public static final ConstructionContext TERTIARY = ELLIPTIC;
    public static final ConstructionContext MODE_A = EUCLIDEAN;
    public static final ConstructionContext MODE_B = ELLIPTIC;

    /** 0, or UNIT_DISK when the geometry is drawn in the unit disk. */
    public int mode;

    private final ArrayList registered = new ArrayList();

    public boolean isEuclidean() {
        return false;
    }

    /** The script name of this geometry, as written after "Geometry:=". */
    public abstract String getName();

    public int getMode() {
        return mode;
    }

    /** The basis record of a geometry induced by a basis transformation; null here. */
    public StepState getStepState() {
        return null;
    }

    public boolean usesBasis() {
        return getStepState() != null;
    }

    public boolean needsInit() {
        return false;
    }

    public void init() {
    }

    /** Remembers an algorithm that measures in this geometry. */
    public void register(Algorithm algorithm) {
        if (!registered.contains(algorithm)) {
            registered.add(algorithm);
        }
    }

    public void writeHeader(PrintWriter out) {
        out.println("Geometry:=" + getName() + ";");
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Distance of two points, written to out. Returns false when it is not defined (a point at
     * infinity in Euclidean geometry, a point on the absolute in hyperbolic geometry).
     */
    public abstract boolean distance(Vec a, Vec b, Complex out);

    public final boolean measureDistance(Vec a, Vec b, Complex out) {
        return distance(a, b, out);
    }

    /** Midpoint of the segment from a to b (the nearer one in elliptic geometry). */
    public abstract void midpoint(Vec a, Vec b, Vec out);

    /** The absolute conic of the points. */
    public abstract ConicCurve getConic();

    /** The absolute conic of the lines (the dual of getConic). */
    public abstract ConicCurve getDualConic();

    /** The pole of a line with respect to the absolute: the common point of its perpendiculars. */
    protected abstract void pole(Vec line, Vec out);

    /** The line through point that is perpendicular to line. */
    public void perpendicular(Vec line, Vec point, Vec out) {
        Vec pole = new Vec(0.0, 0.0, 0.0);
        pole(line, pole);
        out.cross(point, pole);
    }

    /** The line carrying the segment from start to end: a geodesic is a line in each model. */
    public void computeSegment(Vec start, Vec end, Vec carrier) {
        carrier.cross(start, end);
    }

    /** The circle with the given center through point. */
    public void circleByPoints(Vec center, Vec point, ConicCurve out) {
        Complex d = new Complex();
        if (!distance(center, point, d)) {
            out.setMatrix(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            return;
        }
        Complex r2 = new Complex(d.re * d.re - d.im * d.im, 2.0 * d.re * d.im);
        makeCircle(center, r2, out);
    }

    public final void circleThrough(Vec center, Vec point, ConicCurve out) {
        circleByPoints(center, point, out);
    }

    /** The circle with the given center and squared radius (measured in this geometry). */
    public abstract void makeCircle(Vec center, Complex radiusSquared, ConicCurve out);

    /** The center of a circle of this geometry. */
    public abstract void computeCenter(ConicCurve circle, Vec out);

    public final void getCenter(ConicCurve circle, Vec out) {
        computeCenter(circle, out);
    }

    /** The radius of a circle of this geometry. */
    public void computeRadius(ConicCurve circle, Complex out) {
        Vec center = new Vec(0.0, 0.0, 0.0);
        Vec onCircle = new Vec(0.0, 0.0, 0.0);
        computeCenter(circle, center);
        onCircle.setToPointOn(circle);
        distance(center, onCircle, out);
    }

    /**
     * The angle at the origin from a to b, in (-pi, pi]. Rotations about the origin are
     * isometries of all three geometries, so this is the angle of the rotation taking the
     * direction of a to that of b.
     */
    public void angleBetween(Vec a, Vec b, Complex out) {
        double ax = a.xRe * a.zRe + a.xIm * a.zIm;
        double ay = a.yRe * a.zRe + a.yIm * a.zIm;
        double bx = b.xRe * b.zRe + b.xIm * b.zIm;
        double by = b.yRe * b.zRe + b.yIm * b.zIm;
        out.set(Math.atan2(ax * by - ay * bx, ax * bx + ay * by), 0.0);
    }

    /**
     * The angle from the line b to the line a as i times its value in [0, pi) (lines have no
     * direction): the regular polygon tool passes the second side, then the first, and reads the
     * turn between them, modulo pi, from the imaginary part.
     */
    public void lineAngle(Vec a, Vec b, Complex out) {
        angle(b, a, out);
        double t = out.re % Math.PI;
        out.set(0.0, t < 0.0 ? t + Math.PI : t);
    }

    /**
     * The oriented angle from line l to line m, in (-pi, pi]: the angle between their normals
     * (a, b) of a x + b y + c = 0.
     */
    public void angle(Vec l, Vec m, Complex out) {
        out.set(Math.atan2(l.xRe * m.yRe - l.yRe * m.xRe, l.xRe * m.xRe + l.yRe * m.yRe), 0.0);
    }

    /** Rotates v by angle about the origin (0, 0, 1), an isometry in every geometry here. */
    public void rotate(Vec v, double angle, Vec out) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double xr = v.xRe, xi = v.xIm, yr = v.yRe, yi = v.yIm;
        out.set(c * xr - s * yr, c * xi - s * yi, s * xr + c * yr, s * xi + c * yi, v.zRe, v.zIm);
    }

    /** The line at infinity of the affine chart z = 1. */
    public Vec lineAtInfinity() {
        return new Vec(0.0, 0.0, 1.0);
    }

    // --- small complex helpers (re, im pairs) ---

    static double[] c(double re, double im) {
        return new double[] { re, im };
    }

    static double[] mul(double[] a, double[] b) {
        return c(a[0] * b[0] - a[1] * b[1], a[0] * b[1] + a[1] * b[0]);
    }

    static double[] add(double[] a, double[] b) {
        return c(a[0] + b[0], a[1] + b[1]);
    }

    static double[] sub(double[] a, double[] b) {
        return c(a[0] - b[0], a[1] - b[1]);
    }

    static double[] div(double[] a, double[] b) {
        double n = b[0] * b[0] + b[1] * b[1];
        return c((a[0] * b[0] + a[1] * b[1]) / n, (a[1] * b[0] - a[0] * b[1]) / n);
    }

    static double[] sqrt(double[] a) {
        double r = Math.hypot(a[0], a[1]);
        double re = Math.sqrt((r + a[0]) / 2.0);
        double im = Math.sqrt(Math.max(0.0, (r - a[0]) / 2.0));
        return c(re, a[1] < 0.0 ? -im : im);
    }

    static double[] log(double[] a) {
        return c(Math.log(Math.hypot(a[0], a[1])), Math.atan2(a[1], a[0]));
    }

    static double abs(double[] a) {
        return Math.hypot(a[0], a[1]);
    }

    /** The three complex coordinates of v. */
    static double[][] coords(Vec v) {
        return new double[][] { c(v.xRe, v.xIm), c(v.yRe, v.yIm), c(v.zRe, v.zIm) };
    }

    static void store(double[][] w, Vec out) {
        out.set(w[0][0], w[0][1], w[1][0], w[1][1], w[2][0], w[2][1]);
    }

    /** The 3x3 complex entries of m, row by row. */
    static double[][][] entries(ConicCurve m) {
        return new double[][][] {
            { c(m.a, m.b), c(m.c, m.d), c(m.e, m.f) },
            { c(m.g, m.h), c(m.i, m.j), c(m.k, m.l) },
            { c(m.m, m.n), c(m.o, m.p), c(m.q, m.r) } };
    }

    static void store(double[][][] e, ConicCurve m) {
        m.setMatrix(e[0][0][0], e[0][0][1], e[0][1][0], e[0][1][1], e[0][2][0], e[0][2][1],
                e[1][0][0], e[1][0][1], e[1][1][0], e[1][1][1], e[1][2][0], e[1][2][1],
                e[2][0][0], e[2][0][1], e[2][1][0], e[2][1][1], e[2][2][0], e[2][2][1]);
    }

    static ConicCurve diagonal(double a, double b, double c) {
        ConicCurve m = new ConicCurve();
        m.setMatrix(a, 0, 0, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0, 0, 0, c, 0);
        return m;
    }

    // --- the names the steps use ---

    /** The absolute conic (getConic) under the names the steps use. */
    public ConicCurve getCurve() {
        return getConic();
    }

    public ConicCurve absolute() {
        return getConic();
    }

    /** The absolute of the lines (getDualConic): its callers map a line to its pole. */
    public ConicCurve absoluteConic() {
        return getDualConic();
    }

    public ConicCurve getAbsolute() {
        return getConic();
    }

    /** Every geometry here has circles (makeCircle). */
    public boolean supportsCircles() {
        return true;
    }

    /** The circle with the given center and squared radius (makeCircle). */
    public void circle(Vec center, Complex radiusSquared, ConicCurve out) {
        makeCircle(center, radiusSquared, out);
    }

    public void nonEuclideanCircle(Vec center, Complex radiusSquared, ConicCurve out) {
        makeCircle(center, radiusSquared, out);
    }

    /** The circle with the given center and radius (not squared). */
    public void circleByRadius(Vec center, Complex radius, ConicCurve out) {
        makeCircle(center, new Complex(radius.re * radius.re - radius.im * radius.im,
                2.0 * radius.re * radius.im), out);
    }

    /** The circle with the given center through point (circleByPoints). */
    public void circle(Vec center, Vec point, ConicCurve out) {
        circleByPoints(center, point, out);
    }

    public void buildCircle(Vec center, Vec point, ConicCurve out) {
        circleByPoints(center, point, out);
    }

    /**
     * The circle about center through point: the reflection steps cut it with lines through the
     * center to get pairs of points that the reflection swaps.
     */
    public void buildReflection(Vec center, Vec point, ConicCurve out) {
        circleByPoints(center, point, out);
    }

    public boolean nonEuclideanDistance(Vec a, Vec b, Complex out) {
        return distance(a, b, out);
    }

    /** The square of distance: the regular polygons' helper circle scales it as a squared radius. */
    public boolean squaredDistance(Vec a, Vec b, Complex out) {
        boolean ok = distance(a, b, out);
        out.set(out.re * out.re - out.im * out.im, 2.0 * out.re * out.im);
        return ok;
    }

    /** The conic of an undefined circle: all entries zero. */
    public ConicCurve undefinedConic() {
        return new ConicCurve();
    }

    /**
     * The factor that turns the logarithm of the cross ratio of two lines with the absolute into
     * their angle (Laguerre): 1 / 2i = -i/2.
     */
    public Complex getAngleFactor() {
        return new Complex(0.0, -0.5);
    }

    /** The inverse of getAngleFactor: an angle times it is the logarithm of the cross ratio. */
    public Complex getScale() {
        return new Complex(0.0, 2.0);
    }

    public void rotate(Vec v, Complex angle, Vec out) {
        rotate(v, angle.re, out);
    }

    /** A point in the coordinates of the graph (a plane with a basis: its coordinates there), in place. */
    public Vec toGraph(Vec p) {
        return p;
    }

    /** The inverse of toGraph, in place. */
    public Vec fromGraph(Vec p) {
        return p;
    }

    public Vec apply(Vec p) {
        return toGraph(p);
    }

    /** A line of the graph back into the construction, in place. */
    public Vec applyToLine(Vec l) {
        return l;
    }

    /** The four points of the standard frame: the origin, (1, 0), (1, 1) and (0, 1). */
    public Vec standardPoint0() {
        return new Vec(0.0, 0.0, 1.0);
    }

    public Vec standardPoint1() {
        return new Vec(1.0, 0.0, 1.0);
    }

    public Vec standardPoint2() {
        return new Vec(1.0, 1.0, 1.0);
    }

    public Vec standardPoint3() {
        return new Vec(0.0, 1.0, 1.0);
    }

    /**
     * The circle about center through point (circleByPoints). LineByFixedAngle passes the pole of
     * the given line as center and a point of a line at the wanted angle whose tangent there is
     * that line; all lines at that angle to the given line touch this circle.
     */
    public void buildRotation(Vec center, Vec point, ConicCurve out) {
        circleByPoints(center, point, out);
    }
}
