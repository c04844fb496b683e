/*
 * The tests run distance, midpoint and circle construction of the Euclidean, hyperbolic and
 * elliptic construction contexts on homogeneous Vec inputs. distance writes a Complex result and
 * returns whether it succeeded, and the helper requires both success and a real value. The
 * midpoints are checked against the numbers each model gives, and the last test builds a circle
 * from a center and a point in all three models.
 */
package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;

import org.junit.Test;

/** Distances, midpoints and circles in the Euclidean and the non-Euclidean models. */
public class GeometryModelTest {

    private static final double EPS = 1e-9;

    /**
     * The helper fails unless distance succeeds and its imaginary part is zero within EPS.
     */
    private static double distance(ConstructionContext g, Vec a, Vec b) {
        Complex d = new Complex();
        assertTrue(g.distance(a, b, d));
        assertEquals(0.0, d.im, EPS);
        return d.re;
    }

    @Test
    public void euclideanDistanceAndMidpoint() {
        // (1, 2) to (4, 6) differs by (3, 4), so the distance is 5 and the midpoint is (2.5, 4).
        ConstructionContext g = ConstructionContext.EUCLIDEAN;
        // (2, 4, 2) is the point (1, 2); homogeneous scale must not matter
        assertEquals(5.0, distance(g, new Vec(2, 4, 2), new Vec(4, 6, 1)), EPS);
        Vec m = new Vec();
        g.midpoint(new Vec(2, 4, 2), new Vec(4, 6, 1), m);
        assertEquals(2.5, m.xRe / m.zRe, EPS);
        assertEquals(4.0, m.yRe / m.zRe, EPS);
    }

    @Test
    public void hyperbolicDistanceAndMidpoint() {
        // For r = 0.5 this gives 0.5 * ln 3, about 0.549.
        ConstructionContext g = ConstructionContext.HYPERBOLIC;
        // in the Klein disk the distance from the center to (r, 0) is artanh r
        assertEquals(0.5 * Math.log(1.5 / 0.5), distance(g, new Vec(0, 0, 1), new Vec(0.5, 0, 1)), EPS);
        Vec a = new Vec(-0.3, 0.2, 1), b = new Vec(0.6, -0.1, 1), m = new Vec();
        g.midpoint(a, b, m);
        // the midpoint lies on the segment and halves its hyperbolic length
        double half = distance(g, a, b) / 2;
        assertEquals(half, distance(g, a, m), EPS);
        assertEquals(half, distance(g, m, b), EPS);
        // A zero determinant of the three homogeneous points means they are collinear.
        Complex collinear = new Complex().det(a, b, m);
        assertEquals(0.0, collinear.abs(), EPS);
        // not the Euclidean midpoint
        assertTrue(Math.abs(m.xRe / m.zRe - 0.15) > 1e-3);
    }

    @Test
    public void ellipticDistanceAndMidpoint() {
        ConstructionContext g = ConstructionContext.ELLIPTIC;
        // The vectors (0, 0, 1) and (1, 0, 1) span 45 degrees, so the distance is pi/4 and the
        // midpoint lies at the half angle, x = tan(pi/8), about 0.414.
        assertEquals(Math.PI / 4, distance(g, new Vec(0, 0, 1), new Vec(1, 0, 1)), EPS);
        Vec a = new Vec(0, 0, 1), b = new Vec(1, 0, 1), m = new Vec();
        g.midpoint(a, b, m);
        assertEquals(Math.tan(Math.PI / 8), m.xRe / m.zRe, EPS);
    }

    @Test
    public void circleThroughPointHasItsCenterAndRadius() {
        Vec c = new Vec(0.1, 0.2, 1), p = new Vec(-0.4, 0.3, 1);
        // Both points lie inside the unit disk, since |p| = 0.5, so the hyperbolic model can take
        // them as well.
        for (ConstructionContext g : new ConstructionContext[] { ConstructionContext.EUCLIDEAN,
                ConstructionContext.HYPERBOLIC, ConstructionContext.ELLIPTIC }) {
            ConicCurve circle = new ConicCurve();
            g.circleByPoints(c, p, circle);
            // The circle's equation evaluated at p must vanish, and the model's name labels any
            // failure.
            Complex onIt = new Complex().evaluate(circle, p);
            assertEquals(g.getName(), 0.0, onIt.abs(), 1e-9);
            Vec center = new Vec();
            g.computeCenter(circle, center);
            assertEquals(g.getName(), 0.1, center.xRe / center.zRe, 1e-9);
            assertEquals(g.getName(), 0.2, center.yRe / center.zRe, 1e-9);
        }
    }
}
