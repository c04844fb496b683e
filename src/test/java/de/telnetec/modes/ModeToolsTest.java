/*
 * Drives each tool with screen coordinates through the ToolDriver helpers and then reads back the
 * construction those tools built. A tool is looked up by its mode string. A gesture presses at one
 * point and releases at another, while a click is a single pick. Results are found by element type
 * or by the name of the step that made them. Geometric checks run in world coordinates, which
 * worldAt gives. Incidence with a homogeneous line and the conic form are divided by the sizes of
 * their terms, so a tool's choice of vector scale does not matter. A transformation is checked by
 * letting the Transform tool map a point and finding where the single new image point lands.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.animations.Mass;
import de.telnetec.animations.PhysicsRegion;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.FixedPoint;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives the tools' mouse hooks on a Euclidean view, in the order the view's input handler calls
 * them (press: onMousePressed, drag: onMouseMoved, release: onMouseClicked, click: onMouseReleased)
 * on the job thread, and checks the construction that results. No window is opened.
 */
public class ModeToolsTest extends ToolDriver {
    @Before
    public void setUp() {
        // The counts the tests assert, such as one point after one click, start from the
        // construction this attach leaves.
        attach(new EuclideanPort());
    }

    @Test
    public void addPointToolPutsAPointUnderTheClick() {
        // Pressing and releasing at the same spot makes a plain click.
        gesture(mode("modes.SingleAdd()"), 120, 80, 120, 80);
        List points = elements(PointElement.class);
        assertEquals(1, points.size());
        assertAt(120, 80, (PointElement) points.get(0));
    }

    @Test
    public void joinToolMakesALineThroughBothPoints() {
        // Pressing and releasing on empty spots makes both endpoints as well as the line, which
        // gives two points and one line.
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 220, 160);
        List points = elements(PointElement.class);
        List lines = elements(LineElement.class);
        assertEquals(2, points.size());
        assertEquals(1, lines.size());
        LineElement line = (LineElement) lines.get(0);
        for (Iterator i = points.iterator(); i.hasNext();) {
            Vec p = ((PointElement) i.next()).position;
            Vec l = line.position;
            // For a point (x, y, z) and a line (a, b, c), ax + by + cz is zero exactly when the
            // point lies on the line.
            double incidence = p.xRe * l.xRe + p.yRe * l.yRe + p.zRe * l.zRe;
            // Dividing by both lengths makes the tolerance independent of the scale the tool gives
            // either vector.
            double scale = Math.sqrt(p.xRe * p.xRe + p.yRe * p.yRe + p.zRe * p.zRe)
                    * Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe + l.zRe * l.zRe);
            assertEquals(0.0, incidence / scale, 1e-9);
        }
    }

    @Test
    public void moveToolDragsAFreePoint() {
        gesture(mode("modes.SingleAdd()"), 150, 150, 150, 150);
        PointElement p = (PointElement) elements(PointElement.class).get(0);
        gesture(mode("modes.Move()"), 150, 150, 250, 90);
        // The drag made no new point; it moved the existing one.
        assertEquals(1, elements(PointElement.class).size());
        assertAt(250, 90, p);
    }

    /** a press on a line (its step lets nothing move) drags nothing; a press on its point does */
    @Test(timeout = 60000)
    public void moveToolDragsOnlyWhatItsStepLetsMove() {
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 300, 100);
        PointElement a = pointAt(100, 100), b = pointAt(300, 100);
        // (200, 100) lies on the line halfway between A and B but on no point, so the press hits
        // only the line.
        gesture(mode("modes.Move()"), 200, 100, 200, 160);
        assertAt(100, 100, a);
        assertAt(300, 100, b);
        // The press now hits B, which is free, so B follows the drag.
        gesture(mode("modes.Move()"), 300, 100, 300, 160);
        assertAt(300, 160, b);
    }

    // ---- the angle, bisector and rotation tools: a horizontal line a and a line c through its
    // point V = (100, 200), rising at atan(115/200) (about 30 degrees) to the upper right

    private static final double ALPHA = Math.atan2(115, 200);

    private void twoLines() {
        // Both drags start at V = (100, 200), so both lines go through V; the second line ends 200
        // to the right and 115 up, which gives ALPHA.
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 200, 300, 200);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 200, 300, 85);
    }

    /** picks line a at (ax, 200), moves to line c at (cx, cy) and picks it */
    private BaseMode pickLines(String tool, int ax, int cx, int cy) {
        BaseMode m = mode(tool);
        // Any x at screen y = 200 lies on line a, and the caller chooses (cx, cy) to lie on line
        // c.
        click(m, ax, 200);
        click(m, cx, cy);
        return m;
    }

    @Test
    public void angleToolsMeasureTheAngleBetweenTheLinesAndMarkIt() {
        twoLines();
        // (250, 114) lies on line c: 150 to the right of V gives 150 · 115 / 200 = 86.25 up, that
        // is y ≈ 113.75.
        pickLines("modes.DefineAngle()", 250, 250, 114);
        ComplexValue angle = (ComplexValue) elements(ComplexValue.class).get(0);
        assertEquals(ALPHA, angle.value.re, 1e-3);
        assertEquals(1, elements(TextElement.class).size());

        // the mark: a point on the first arm, the vertex, a point on the second arm
        BaseMode mark = mode("modes.DefineAngleMark()");
        clicks(mark, 300, 200, 100, 200, 300, 85);
        FixedPoint m = (FixedPoint) steps("AngleMark").get(0);
        // The identity comparison shows that the mark holds the points' own position vectors, not
        // copies of them.
        assertTrue(m.center == pointAt(100, 200).position);
        assertTrue(m.start == pointAt(300, 200).position);
        assertTrue(m.end == pointAt(300, 85).position);
    }

    @Test
    public void bisectorToolTakesTheBisectorOfTheAngleBetweenThePickedRays() {
        twoLines();
        // rays to the right and up the rising line; then to the left and up the rising line
        pickLines("modes.DefineAngularBisector()", 250, 250, 114);
        // A pick at x = 40, left of V, chooses the other ray of line a; the bisectors are listed
        // in the order they were made.
        pickLines("modes.DefineAngularBisector()", 40, 250, 114);
        List bisectors = steps("AngularBisector");
        assertEquals(2, bisectors.size());
        // Each vector is a unit direction from V along one ray. The sum of two unit vectors points
        // along the bisector of the angle between them, so V plus that sum must lie on the
        // bisector.
        double[] v = worldAt(100, 200), right = unit(v, worldAt(250, 200)), left = unit(v, worldAt(40, 200)),
                up = unit(v, worldAt(300, 85));
        assertThrough((LineElement) bisectors.get(0), v[0], v[1]);
        assertThrough((LineElement) bisectors.get(0), v[0] + right[0] + up[0], v[1] + right[1] + up[1]);
        assertThrough((LineElement) bisectors.get(1), v[0], v[1]);
        assertThrough((LineElement) bisectors.get(1), v[0] + left[0] + up[0], v[1] + left[1] + up[1]);
    }

    @Test
    public void rotationToolTurnsFromTheFirstRayToTheSecond() {
        twoLines();
        // The point to rotate is made before the rotation tool picks its two lines.
        gesture(mode("modes.SingleAdd()"), 200, 250, 200, 250);
        pickLines("modes.DefineRotationLL()", 250, 250, 114);
        // (200, 250) is 100 right of and 50 below V; it turns counterclockwise on the screen
        double x = 100 * Math.cos(ALPHA) + 50 * Math.sin(ALPHA), y = 100 * Math.sin(ALPHA) - 50 * Math.cos(ALPHA);
        // With cos ≈ 0.8669 and sin ≈ 0.4985, x ≈ 111.61 and y ≈ 6.50, so the image is expected at
        // (212, 193); screen y runs downward, which is why y is subtracted.
        assertAt((int) Math.round(100 + x), (int) Math.round(200 - y), apply("TrRotationLL", 200, 250));
    }

    @Test
    public void similarityAndAffineToolsMapThePickedPairs() {
        points(100, 100, 160, 100, 200, 120, 200, 180, 130, 160);
        // (100,100) -> (200,120) and (160,100) -> (200,180): a quarter turn on the screen
        BaseMode similarity = mode("modes.DefineSimilarityTrans()");
        // The values come as source then target: two (x, y) pairs for each point pair.
        int[] pairs = { 100, 100, 200, 120, 160, 100, 200, 180 };
        for (int i = 0; i < pairs.length; i += 2)
            click(similarity, pairs[i], pairs[i + 1]);
        // The edge vector (60, 0) goes to (0, 60), so (x, y) maps to (−y, x) about the first pair.
        // (130, 160) is (30, 60) from (100, 100), turns to (−60, 30), and lands at (200, 120) +
        // (−60, 30) = (140, 150).
        assertAt(140, 150, apply("TrProjection", 130, 160));

        // three pairs give a shear: x -> x + 20 + 0.3 (y - 50)
        points(50, 50, 150, 50, 50, 150, 70, 50, 170, 50, 100, 150, 150, 150);
        BaseMode affine = mode("modes.DefineAffineTrans()");
        // Check: (50,50) → 50 + 20 + 0 = 70, (150,50) → 170, (50,150) → 50 + 20 + 30 = 100, with y
        // unchanged each time.
        pairs = new int[] { 50, 50, 70, 50, 150, 50, 170, 50, 50, 150, 100, 150 };
        for (int i = 0; i < pairs.length; i += 2)
            click(affine, pairs[i], pairs[i + 1]);
        // The similarity made the first TrProjection, so the shear is the second. (150, 150) maps
        // to 150 + 20 + 30 = 200.
        assertAt(200, 150, applySelected((PGElement) steps("TrProjection").get(1), 150, 150));
    }

    @Test
    public void fixedRadiusAndFixedAngleToolsUseTheEnteredValue() {
        // the value typed into the inspector, set as the inspector's field does (no window here)
        MultiAddParameter circle = (MultiAddParameter) dispatcher.menuBuilder.getMode(
                "modes.MultiAddParameter(algorithms.CircleByFixedRadius)", null);
        circle.createAlgorithm();
        // The value is a string and is read in world units; the checks measure 3 from the centre
        // in world coordinates.
        circle.parameterValue = "3";
        gesture(circle, 150, 150, 200, 150);
        // The centre is taken at the release point, not the press point.
        double[] centre = worldAt(200, 150);
        assertOn(((ComplexPoint) steps("CircleByFixedRadius").get(0)).coords, centre[0] + 3, centre[1]);
        assertOn(((ComplexPoint) steps("CircleByFixedRadius").get(0)).coords, centre[0], centre[1] - 3);

        gesture(mode("modes.MultiAdd(algorithms.Join)"), 60, 250, 300, 250);
        MultiAddParameter line = (MultiAddParameter) dispatcher.menuBuilder.getMode(
                "modes.MultiAddParameter(algorithms.LineByFixedAngle)", null);
        line.createAlgorithm();
        line.parameterValue = "45";
        gesture(line, 200, 250, 350, 60);
        LineElement l = (LineElement) steps("LineByFixedAngle").get(0);
        double[] p = worldAt(350, 60);
        assertThrough(l, p[0], p[1]);
        // |a / b| = 1 means a slope of ±1, which is 45 degrees to the horizontal base line in
        // either direction.
        assertEquals(1.0, Math.abs(l.position.xRe / l.position.yRe), 1e-9);
    }

    @Test
    public void semiMultiAddToolsHangTheElementOnThePressedPoint() {
        // The line hangs on the pressed point (100, 100) and passes through the release point as
        // well.
        gesture(mode("modes.SemiMultiAdd(algorithms.Through)"), 100, 100, 200, 150);
        double[] a = worldAt(100, 100), b = worldAt(200, 150);
        LineElement through = (LineElement) steps("Through").get(0);
        assertThrough(through, a[0], a[1]);
        assertThrough(through, b[0], b[1]);

        gesture(mode("modes.SemiMultiAdd(algorithms.CircleByRadius)"), 300, 150, 340, 150);
        double[] c = worldAt(300, 150), r = worldAt(340, 150);
        ConicCurve circle = ((ComplexPoint) steps("CircleByRadius").get(0)).coords;
        assertOn(circle, r[0], r[1]);
        // r has the same screen y as c, so 2c − r is its mirror image across the centre along the
        // horizontal diameter.
        assertOn(circle, 2 * c[0] - r[0], c[1]);
    }

    @Test
    public void horizontalAndVerticalLineToolsGoThroughTheReleasePoint() {
        gesture(mode("modes.SingleAddHorizontalLine()"), 150, 180, 160, 200);
        gesture(mode("modes.SingleAddVerticalLine()"), 150, 180, 160, 200);
        List lines = steps("PointPlacer");
        assertEquals(2, lines.size());
        // q shares p's screen y and r shares p's screen x. Passing through p and q makes the first
        // line horizontal, and passing through p and r makes the second vertical.
        double[] p = worldAt(160, 200), q = worldAt(10, 200), r = worldAt(160, 20);
        assertThrough((LineElement) lines.get(0), p[0], p[1]);
        assertThrough((LineElement) lines.get(0), q[0], q[1]);
        assertThrough((LineElement) lines.get(1), p[0], p[1]);
        assertThrough((LineElement) lines.get(1), r[0], r[1]);
    }

    @Test
    public void regularPolygonOnAnEdgeTakesTheSideCountFromTheMouse() {
        points(150, 150, 200, 150);
        BaseMode polygon = mode("modes.DefinePolygonPP()");
        click(polygon, 150, 150);
        click(polygon, 200, 150);
        // at a right angle to the edge: a square above it
        click(polygon, 200, 100);
        int sides = 0;
        // Only the LineSegment steps are counted, because the step also makes other kinds of
        // elements.
        for (Iterator i = steps("PolygonMPForPP").iterator(); i.hasNext();)
            if (i.next() instanceof LineSegment)
                sides++;
        assertEquals(4, sides);
        // These are the square's two new corners.
        pointAt(200, 100);
        pointAt(150, 100);
    }

    @Test
    public void scribbleStrokesWithinThreeSecondsDrawOnOnePoint() {
        BaseMode scribble = mode("modes.ScribbleBB()");
        gesture(scribble, 120, 120, 180, 140);
        gesture(scribble, 200, 100, 220, 90);
        // The second stroke starts away from the first point, yet the count stays at one.
        assertEquals(1, elements(PointElement.class).size());
        PointElement p = (PointElement) elements(PointElement.class).get(0);
        assertAt(120, 120, p);
        assertTrue(p.appearance.scribbleVisible);
    }

    @Test
    public void physicsToolsMakeMassesAndRegionsAndTheSimulationLetsThemBeMoved() {
        click(mode("modes.MassAddMode()"), 100, 100);
        PointElement mass = (PointElement) elements(PointElement.class).get(0);
        assertTrue(mass.getBehavior() instanceof Mass);
        // The mass behaviour is registered with the animation manager under kind 3; the region
        // below is registered under kind 2.
        assertTrue(dispatcher.animationManager.getKind(3).contains(mass.getBehavior()));

        points(150, 150, 250, 150, 200, 220);
        BaseMode region = mode("modes.DefinePhysicsPolygon(algorithms.Poly)");
        // The fourth click returns to (150, 150) and closes the triangle.
        clicks(region, 150, 150, 250, 150, 200, 220, 150, 150);
        PGElement polygon = (PGElement) steps("Poly").get(0);
        assertTrue(polygon.getBehavior() instanceof PhysicsRegion);
        assertTrue(dispatcher.animationManager.getKind(2).contains(polygon.getBehavior()));

        BaseMode simulation = mode("modes.SimulationMode()");
        gesture(simulation, 100, 100, 130, 80);
        // The position is read only after onDeactivate has been called on the simulation tool.
        simulation.onDeactivate();
        assertAt(130, 80, mass);
    }

    private void select(final PGElement e) {
        onJobThread(new Runnable() {
            public void run() {
                // The Transform tool applies the selected element, so the selection is cleared
                // first to leave only the map selected.
                dispatcher.construction.clearSelection();
                dispatcher.construction.setSelected(e, true);
            }
        });
    }

    /** the image of the point at (x, y) under the one transformation the step of that name made */
    private PointElement apply(String step, int x, int y) {
        List made = steps(step);
        // Exactly one element from the step is required, so the map applied cannot be ambiguous.
        assertEquals(1, made.size());
        return applySelected((PGElement) made.get(0), x, y);
    }

    /** the image of the point at (x, y) under the selected transformation (Define(Transform)) */
    private PointElement applySelected(PGElement map, int x, int y) {
        int before = elements(PointElement.class).size();
        BaseMode transform = mode("modes.Define(algorithms.Transform)");
        select(map);
        click(transform, x, y);
        List after = elements(PointElement.class);
        assertEquals(before + 1, after.size());
        // The image is taken as the first point listed after the points that existed before the
        // click.
        return (PointElement) after.get(before);
    }

    private static double[] unit(double[] from, double[] to) {
        double d = Math.hypot(to[0] - from[0], to[1] - from[1]);
        return new double[] { (to[0] - from[0]) / d, (to[1] - from[1]) / d };
    }

    /** the line passes through the world point (x, y) */
    private static void assertThrough(LineElement line, double x, double y) {
        Vec l = line.position;
        // The length of the line's (a, b) times the length of (x, y, 1) turns the residual into a
        // relative measure, so the 1e-6 tolerance holds whatever scale the line vector has.
        double scale = Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe) * Math.sqrt(x * x + y * y + 1);
        assertEquals("(" + x + "," + y + ") on " + l, 0.0, (l.xRe * x + l.yRe * y + l.zRe) / scale, 1e-6);
    }

    /** (x, y, 1) M (x, y, 1)^T vanishes, relative to the size of the terms */
    private static void assertOn(ConicCurve m, double x, double y) {
        double[] t = onConic(m, x, y);
        assertTrue("(" + x + "," + y + ") not on " + m, t[0] <= 1e-9 * t[1]);
    }
}
