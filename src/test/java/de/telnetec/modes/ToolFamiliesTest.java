/*
 * Checks one family of tools per test: each test gets a fresh Euclidean view, places points by
 * clicking pixels, activates tools from menu definitions, drives them with clicks and gestures,
 * and then inspects the construction. Elements are found by the simple class name of the step that
 * made them, and point(i) indexes points in construction order, so the order of the calls decides
 * which point an index means. The geometric checks work on homogeneous coordinates: world()
 * divides by z, incidence() is a scale-free dot product, and assertOn() compares a conic's
 * quadratic form with the size of its terms.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * One test per family of tools (circles, intersections, parallels, polygons, measures, the
 * view's zoom and pan): the tools are driven through their mouse hooks as the view's input
 * handler calls them (move: onMouseDragged, press: onMousePressed, drag: onMouseMoved, release:
 * onMouseClicked, click: onMouseReleased) on the job thread, and the construction is checked.
 */
public class ToolFamiliesTest extends ToolDriver {
    @Before
    public void setUp() {
        // attach() builds a new dispatcher, so each test starts from an empty construction in a
        // 400 x 300 view.
        attach(new EuclideanPort());
    }

    @Test
    public void circleToolsGoThroughTheirPoints() {
        // A = (100,100), B = (220,160), C = (150,220) in pixels; they become point(0), point(1)
        // and point(2).
        points(100, 100, 220, 160, 150, 220);
        PointElement a = point(0), b = point(1), c = point(2);

        // centre A through B: B and the point opposite it lie on the circle
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 100, 100, 220, 160);
        ConicCurve byCentre = conic("CircleMP");
        assertOn(byCentre, world(b));
        // The point opposite B through the centre is 2A - B, taken in world coordinates so that it
        // does not depend on the pixel mapping.
        assertOn(byCentre, new double[] { 2 * world(a)[0] - world(b)[0], 2 * world(a)[1] - world(b)[1] });

        // three points
        BaseMode by3 = mode("modes.Define(algorithms.CircleBy3)");
        clicks(by3, 100, 100, 220, 160, 150, 220);
        ConicCurve circle = conic("CircleBy3");
        assertOn(circle, world(a));
        assertOn(circle, world(b));
        assertOn(circle, world(c));

        // compass: radius |AB| around C
        BaseMode compass = mode("modes.DefineCompass()");
        // The clicks pick A and B for the radius, then C for the centre.
        clicks(compass, 100, 100, 220, 160, 150, 220);
        double r = dist(world(a), world(b));
        // A circle of radius r around C passes through (Cx + r, Cy).
        assertOn(conic("Compass"), new double[] { world(c)[0] + r, world(c)[1] });
    }

    @Test
    public void conicToolsGoThroughTheirPointsAndTouchTheirLines() {
        points(200, 40, 250, 80, 260, 150, 200, 200, 150, 120);
        BaseMode by5 = mode("modes.Define(algorithms.ConicBy5)");
        for (int[] p : new int[][] { { 200, 40 }, { 250, 80 }, { 260, 150 }, { 200, 200 }, { 150, 120 } })
            click(by5, p[0], p[1]);
        ConicCurve conic = conic("ConicBy5");
        // Indices 0 to 4 are the five points placed at the start; later tools append after them.
        for (int i = 0; i < 5; i++)
            assertOn(conic, world(point(i)));

        // through the point E, touching four lines: both solutions pass through E
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 300, 100);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 100, 250);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 50, 280, 380, 200);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 380, 30, 300, 290);
        BaseMode p1l4 = mode("modes.Define(algorithms.Conic1P4L)");
        // E is clicked first, then a pixel on each line: (200,100) lies on y = 100, (100,180) on x
        // = 100, (215,240) on the line from (50,280) to (380,200), since 280 - 165 * 80 / 330 =
        // 240, and (356,108) on the line from (380,30) to (300,290), since 30 + 24 * 3.25 = 108.
        for (int[] p : new int[][] { { 150, 120 }, { 200, 100 }, { 100, 180 }, { 215, 240 }, { 356, 108 } })
            click(p1l4, p[0], p[1]);
        List touching = steps("Conic1P4L");
        // The step yields two conics, one element for each solution.
        assertEquals(2, touching.size());
        for (Iterator i = touching.iterator(); i.hasNext();)
            assertOn(((ComplexPoint) i.next()).coords, world(point(4)));

        // focus A and the directrix y = 100 (pixels): the vertex and the points level with A
        BaseMode parabola = mode("modes.Define(algorithms.ConicParabolaPL)");
        click(parabola, 200, 40);
        // The focus is A at (200,40) and the directrix is the first Join line, picked at
        // (250,100).
        click(parabola, 250, 100);
        // The focus lies 60 px above the directrix, so the vertex is at (200,70) and the points 60
        // px left and right of the focus are 60 px from both.
        for (int[] p : new int[][] { { 200, 70 }, { 260, 40 }, { 140, 40 } })
            assertOn(conic("ConicParabolaPL"), worldAt(p[0], p[1]));

        // centre D, vertex C, through E: the other vertex 2D - C is on it too
        BaseMode axes = mode("modes.Define(algorithms.ConicPrincipleDirs)");
        // The clicks pick the centre D = (200,200), the vertex C = (260,150) and then E =
        // (150,120).
        clicks(axes, 200, 200, 260, 150, 150, 120);
        assertOn(conic("ConicPrincipleDirs"), world(point(2)));
        assertOn(conic("ConicPrincipleDirs"), world(point(4)));
        // The other vertex is 2D - C = (140,250).
        assertOn(conic("ConicPrincipleDirs"), worldAt(140, 250));

        // a circle by three points is picked on its outline: its centre
        BaseMode by3 = mode("modes.Define(algorithms.CircleBy3)");
        clicks(by3, 200, 40, 250, 80, 260, 150);
        // (107,62) lies about 92 px from the centre (171,127), as do the three defining points, so
        // the click hits the circle's outline.
        click(mode("modes.Define(algorithms.Center)"), 107, 62);
        // assertAt allows one pixel either way.
        assertAt(171, 127, (PointElement) made("Center"));
    }

    @Test
    public void intersectionToolPutsAPointOnBothLines() {
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 220, 160);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 60, 200, 300, 80);
        // Both lines pass through (180,140): the first has slope 0.5 from (100,100), the second
        // slope -0.5 from (60,200).
        click(mode("modes.DefineIntersection()"), 180, 140);
        PointElement meet = (PointElement) made("Meet");
        for (Iterator i = elements(LineElement.class).iterator(); i.hasNext();)
            assertEquals(0.0, incidence(meet.position, ((LineElement) i.next()).position), 1e-9);
        assertAt(180, 140, meet);
    }

    @Test
    public void intersectionToolMeetsCirclesAndLines() {
        points(100, 100, 220, 160);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 60, 200, 300, 80);
        // The circle has centre (100,100) and radius hypot(120,60), about 134 px, and it cuts the
        // line through (180,140) twice.
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 100, 100, 220, 160);
        ComplexPoint circle = (ComplexPoint) made("CircleMP");
        LineElement line = (LineElement) made("Join");
        // the new circle is selected: a click on the line adds it
        click(mode("modes.DefineIntersection()"), 180, 140);
        List onBoth = steps("IntersectionConicLine");
        // A conic and a line meet in two points, and the step makes one element for each.
        assertEquals(2, onBoth.size());
        for (Iterator i = onBoth.iterator(); i.hasNext();) {
            PointElement p = (PointElement) i.next();
            assertEquals(0.0, incidence(p.position, line.position), 1e-9);
            assertOn(circle.coords, world(p));
        }

        // a second circle, selected when made, and a click on the first one
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 250, 250, 300, 80);
        // (100,234) is 134 px below the first centre, so the click lands on the first circle.
        click(mode("modes.DefineIntersection()"), 100, 234);
        List meets = steps("IntersectionCircleCircle");
        assertEquals(2, meets.size());
        for (Iterator i = meets.iterator(); i.hasNext();) {
            PointElement p = (PointElement) i.next();
            // Each intersection point takes both circles as its inputs, so each can be checked
            // against both.
            PGElement[] circles = p.algorithm.getInputs();
            assertEquals(2, circles.length);
            assertOn(((ComplexPoint) circles[0]).coords, world(p));
            assertOn(((ComplexPoint) circles[1]).coords, world(p));
        }
    }

    @Test
    public void lineToolPutsALineThroughTheReleasePoint() {
        // Here the release is 20 px across and 10 px down from the press, and the line must pass
        // through the world point under the release.
        gesture(mode("modes.SingleAddLine()"), 100, 100, 120, 110);
        assertEquals(0.0, incidence(at(120, 110), ((LineElement) made("FreeLine")).position), 1e-9);
    }

    @Test
    public void redefiningAFreePointBindsItToTheLineItIsDroppedOn() {
        points(100, 100);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 60, 200, 300, 80);
        LineElement line = (LineElement) made("Join");
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 250, 250);
        // The point is dragged from (100,100) onto the first line at (180,140), where the first
        // Join passes.
        gesture(mode("modes.DragElementMode()"), 100, 100, 180, 140);
        // Dropping the point on the line redefines it as a PointOnLine step.
        PointElement p = (PointElement) made("PointOnLine");
        assertAt(180, 140, p);
        assertEquals(0.0, incidence(p.position, line.position), 1e-9);
        // the line that went through the point still does
        for (Iterator i = elements(LineElement.class).iterator(); i.hasNext();) {
            LineElement l = (LineElement) i.next();
            if (Arrays.asList(l.algorithm.getInputs()).contains(p))
                assertEquals(0.0, incidence(p.position, l.position), 1e-9);
        }
    }

    @Test
    public void aHiddenConstructionIsNotShownInTheView() {
        points(100, 100, 200, 100);
        final PGElement[] made = new PGElement[1];
        // The construction is changed on the job thread, as the tools change it.
        onJobThread(new Runnable() {
            public void run() {
                made[0] = dispatcher.constructHidden(new Mid(), new PGElement[] { point(0), point(1) }, false);
            }
        });
        assertTrue(made[0].hidden);
        // A hidden element gets no drawable in the view.
        assertEquals(null, view.getDrawable(made[0]));
    }

    @Test
    public void parallelAndPerpendicularGoThroughThePointReleasedOn() {
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 220, 160);
        LineElement line = (LineElement) elements(LineElement.class).get(0);
        // The press at (136,118) lies on the line, because 100 + 36 * 0.5 = 118; the release at
        // (150,220) fixes the point the new line passes through.
        gesture(mode("modes.MultiAdd(algorithms.Parallel)"), 136, 118, 150, 220);
        gesture(mode("modes.MultiAdd(algorithms.Orthogonal)"), 160, 130, 250, 250);
        LineElement parallel = (LineElement) made("Parallel");
        LineElement perpendicular = (LineElement) made("Orthogonal");
        Vec l = line.position, p = parallel.position, q = perpendicular.position;
        // The 2D cross product of the normals' (x, y) parts is zero only for parallel lines; it is
        // normalized so the tolerance does not depend on scale.
        assertEquals(0.0, (l.xRe * p.yRe - l.yRe * p.xRe) / Math.hypot(l.xRe, l.yRe) / Math.hypot(p.xRe, p.yRe), 1e-9);
        // A zero normalized dot product of the normals means the lines are perpendicular.
        assertEquals(0.0, (l.xRe * q.xRe + l.yRe * q.yRe) / Math.hypot(l.xRe, l.yRe) / Math.hypot(q.xRe, q.yRe), 1e-9);
        assertEquals(0.0, incidence(pointAt(150, 220).position, p), 1e-9);
        assertEquals(0.0, incidence(pointAt(250, 250).position, q), 1e-9);
    }

    @Test
    public void polygonToolJoinsTheClickedPointsInOrder() {
        points(100, 100, 220, 160, 150, 220);
        BaseMode poly = mode("modes.DefineSequence(algorithms.Poly)");
        // The final click on A closes the polygon.
        clicks(poly, 100, 100, 220, 160, 150, 220, 100, 100);
        Polygon2 polygon = (Polygon2) made("Poly");
        // The inputs are the three points in click order, with no repeat of A for the closing
        // click.
        assertEquals(Arrays.asList(point(0), point(1), point(2)), Arrays.asList(polygon.algorithm.getInputs()));
    }

    @Test
    public void measureToolsGiveDistanceAndArea() {
        points(100, 100, 220, 160);
        gesture(mode("modes.DefineMeasure()"), 100, 100, 220, 160);
        double ab = dist(world(point(0)), world(point(1)));
        assertEquals(ab, ((ComplexValue) made("Dist")).value.re, 1e-9);

        // the area of the circle around A through B, picked on its outline
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 100, 100, 220, 160);
        // round(hypot(120,60)) = round(134.16) = 134, so the click at (234,100) lies on the
        // outline.
        int rx = (int) Math.round(Math.hypot(120, 60));
        click(mode("modes.DefineArea(algorithms.Area)"), 100 + rx, 100);
        // Area is pi r^2 in world units; the looser tolerance allows for the larger value.
        assertEquals(Math.PI * ab * ab, ((ComplexValue) made("Area")).value.re, 1e-6);
    }

    @Test
    public void zoomKeepsTheClickedPixelAndPanMovesTheView() throws Exception {
        // The world point under the centre pixel (200,150), and the world length of 100 px.
        double[] before = worldAt(200, 150);
        double unit = dist(worldAt(0, 0), worldAt(100, 0));
        click(mode("modes.ZoomIn()"), 200, 150);
        Thread.sleep(600); // the zoom runs as an animation of a few frames on the job thread
        gesture(mode("modes.Move()"), 0, 0, 0, 0);
        assertEquals(before[0], worldAt(200, 150)[0], 0.05);
        assertEquals(before[1], worldAt(200, 150)[1], 0.05);
        // A zoom factor of 1.4 shrinks the world span of 100 px by that factor.
        assertEquals(unit / 1.4, dist(worldAt(0, 0), worldAt(100, 0)), 0.05);

        double[] start = worldAt(200, 150);
        // Panning by (50,30) moves the world point that was under (200,150) to (250,180).
        gesture(mode("modes.Translation()"), 200, 150, 250, 180);
        assertEquals(start[0], worldAt(250, 180)[0], 0.05);
        assertEquals(start[1], worldAt(250, 180)[1], 0.05);
    }

    @Test
    public void transformationsMoveAndMirrorPoints() {
        points(100, 100, 220, 160, 150, 220);
        BaseMode translation = mode("modes.Define(algorithms.TrTranslationPP)");
        click(translation, 100, 100);
        click(translation, 220, 160);
        // The translation by B - A is (+120,+60) px, so C at (150,220) goes to (270,280).
        PointElement moved = apply(made("TrTranslationPP"), 150, 220);
        assertAt(270, 280, moved);

        // the mirror image of A in the line through C and D
        points(300, 80, 240, 200);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 300, 80, 240, 200);
        // (270,140) is the midpoint of the new line, so the click picks it.
        click(mode("modes.Define(algorithms.TrReflection)"), 270, 140);
        PGElement reflection = null;
        // The loop keeps the last TrReflection element it finds.
        for (Iterator i = dispatcher.construction.elements.iterator(); i.hasNext();) {
            PGElement e = (PGElement) i.next();
            if (e.algorithm != null && e.algorithm.getClass().getSimpleName().equals("TrReflection"))
                reflection = e;
        }
        PointElement mirrored = apply(reflection, 100, 100);
        double[] a = world(point(0)), m = world(mirrored), c = world(pointAt(300, 80)), d = world(pointAt(240, 200));
        double[] u = { d[0] - c[0], d[1] - c[1] };
        // A and its image are as far from the line, on the two sides of it, and A - image is normal to it
        assertEquals(0.0, ((a[0] - m[0]) * u[0] + (a[1] - m[1]) * u[1]) / dist(a, m) / Math.hypot(u[0], u[1]), 1e-7);
        // The signed distances from the line are equal and opposite, so their sum is zero.
        assertEquals(0.0, cross(u, a[0] - c[0], a[1] - c[1]) + cross(u, m[0] - c[0], m[1] - c[1]), 1e-7);
    }

    @Test
    public void regularPolygonToolRotatesTheFirstVertexAboutTheCentre() {
        points(100, 100, 220, 160);
        gesture(mode("modes.MultiAddRegularPolygon(algorithms.PolygonMP5)"), 100, 100, 220, 160);
        double[] centre = world(point(0)), first = world(point(1));
        // The radius and start angle of the first vertex B around the centre A.
        double r = dist(centre, first), angle = Math.atan2(first[1] - centre[1], first[0] - centre[0]);
        List corners = new ArrayList();
        for (Iterator i = elements(PointElement.class).iterator(); i.hasNext();) {
            PointElement p = (PointElement) i.next();
            if (p.algorithm != null && p.algorithm.getClass().getSimpleName().equals("PolygonMP5"))
                corners.add(p);
        }
        // The step adds four corners; B is the fifth.
        assertEquals(4, corners.size());
        for (int k = 0; k < 4; k++) {
            double[] p = world((PointElement) corners.get(k));
            // the step maps are built from random points on the mirror lines: allow for rounding
            assertEquals(r, dist(centre, p), 1e-6);
            double turn = Math.atan2(p[1] - centre[1], p[0] - centre[0]) - angle;
            // sin(5t/2) is zero only when t is a multiple of 72 degrees: for t = 72 degrees, 5 *
            // 36 = 180.
            assertEquals(0.0, Math.sin(5 * turn / 2), 1e-6); // a multiple of 72 degrees
            // This excludes t = 0, where cos t = 1.
            assertTrue(Math.abs(Math.cos(turn) - 1) > 0.1); // but not the first vertex again
        }
    }

    /** the image of the point at (x, y) under the transformation t (Define(Transform), t selected first) */
    private PointElement apply(final PGElement t, int x, int y) {
        BaseMode transform = mode("modes.Define(algorithms.Transform)");
        onJobThread(new Runnable() {
            public void run() {
                // The transformation is selected on the job thread, so the next click applies it.
                dispatcher.construction.setSelected(t, true);
            }
        });
        int before = elements(PointElement.class).size();
        click(transform, x, y);
        List after = elements(PointElement.class);
        // The click must append exactly one point, and that new point is at index before.
        assertEquals(before + 1, after.size());
        return (PointElement) after.get(before);
    }

    private static double cross(double[] u, double x, double y) {
        // The signed distance of (x, y) from a line through the origin along u; the sign tells the
        // side.
        return (u[0] * y - u[1] * x) / Math.hypot(u[0], u[1]);
    }

    private ConicCurve conic(String step) {
        return ((ComplexPoint) made(step)).coords;
    }

    private static double[] world(PointElement p) {
        return new double[] { p.position.xRe / p.position.zRe, p.position.yRe / p.position.zRe };
    }

    private static double dist(double[] p, double[] q) {
        return Math.hypot(p[0] - q[0], p[1] - q[1]);
    }

    /**
     * The cosine of the angle between p and l as 3-vectors; it is zero exactly when the point is
     * on the line, whatever the scale of either vector.
     */
    private static double incidence(Vec p, Vec l) {
        return (p.xRe * l.xRe + p.yRe * l.yRe + p.zRe * l.zRe)
                / Math.sqrt(p.xRe * p.xRe + p.yRe * p.yRe + p.zRe * p.zRe)
                / Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe + l.zRe * l.zRe);
    }

    /** (x, y, 1) M (x, y, 1)^T vanishes, relative to the size of the terms (complex entries; M is not zero) */
    private static void assertOn(ConicCurve m, double[] p) {
        double[] t = onConic(m, p[0], p[1]);
        // t[1] > 0 rules out an all-zero matrix, and the residual must be at most 1e-9 of the term
        // size.
        assertTrue("(" + p[0] + "," + p[1] + ") not on " + m, t[1] > 0 && t[0] <= 1e-9 * t[1]);
    }
}
