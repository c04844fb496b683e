package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.ProgramDriver;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Tools of the started program (under Xvfb) that a new user tries in its main view: the angle
 * mark, two bisectors in a row, the compass by a circle, a fixed radius that is not a number and
 * the regular polygon on a side. Each is driven through its mouse hooks as the view calls them.
 */
public class ToolResultsTest extends ProgramDriver {
    @Before
    public void clear() throws Exception {
        run("actions.ClearAll()");
    }

    /** picked B, A, C: the mark is drawn at the vertex A, between the rays to B and C, and follows A */
    @Test(timeout = 60000)
    public void angleMarkIsDrawnAtTheVertexAndFollowsIt() throws Exception {
        points(300, 150, 150, 150, 250, 50);
        BaseMode mark = use("modes.DefineAngleMark()");
        clicks(mark, 300, 150, 150, 150, 250, 50);
        waitForJobs();
        // 10 pixels from the vertex along the bisector of the rays (0 and 33.7 degrees up)
        assertTrue("no mark at the vertex", inked(paint(), 160, 147));
        drag("modes.Move()", view, 150, 150, 100, 250);
        BufferedImage moved = paint();
        assertTrue("no mark at the moved vertex", inked(moved, 108, 244));
        assertTrue("mark left behind", !inked(moved, 160, 147));
    }

    /** two pairs of lines picked in a row: one bisector each, of the angle between the picked rays */
    @Test(timeout = 60000)
    public void twoBisectorsInARowBisectThePickedAngles() throws Exception {
        join(70, 270, 220, 270);
        join(70, 270, 170, 170);
        join(400, 150, 600, 150);
        join(400, 150, 450, 50);
        BaseMode bisector = use("modes.DefineAngularBisector()");
        // rays to the right and up each second line
        clicks(bisector, 170, 270, 145, 195, 550, 150, 425, 100);
        waitForJobs();
        List made = madeBy("AngularBisector", LineElement.class);
        assertEquals(2, made.size());
        assertThrough((LineElement) made.get(0), 70, 270, 70 + 92, 270 - 38);
        assertThrough((LineElement) made.get(1), 400, 150, 400 + 85, 150 - 53);
    }

    /** a circle, then a point: a circle of its radius about the point, which alone is selected */
    @Test(timeout = 60000)
    public void compassTakesTheRadiusOfAPickedCircle() throws Exception {
        drag("modes.MultiAdd(algorithms.CircleMP)", view, 200, 150, 260, 150);
        points(450, 150);
        BaseMode compass = use("modes.DefineCompass()");
        clicks(compass, 200, 210, 450, 150);
        waitForJobs();
        List made = madeBy("CompassByRadius", ComplexPoint.class);
        assertEquals(1, made.size());
        ConicCurve circle = ((ComplexPoint) made.get(0)).coords;
        assertOn(circle, world(510, 150));
        assertOn(circle, world(450, 90));
        assertEquals(made, dispatcher.construction.getSelection());
    }

    /** a circle, a click into empty space, then a point: the picked circle's radius still counts */
    @Test(timeout = 60000)
    public void compassKeepsThePickedCircleAfterAClickIntoEmptySpace() throws Exception {
        drag("modes.MultiAdd(algorithms.CircleMP)", view, 200, 150, 260, 150);
        points(450, 150);
        BaseMode compass = use("modes.DefineCompass()");
        clicks(compass, 200, 210, 350, 250, 450, 150);
        waitForJobs();
        List made = madeBy("CompassByRadius", ComplexPoint.class);
        assertEquals(1, made.size());
        assertOn(((ComplexPoint) made.get(0)).coords, world(510, 150));
    }

    /** a radius that is not a number: the last radius stays */
    @Test(timeout = 60000)
    public void fixedRadiusKeepsTheLastRadiusForText() throws Exception {
        MultiAddParameter tool = (MultiAddParameter) use("modes.MultiAddParameter(algorithms.CircleByFixedRadius)");
        tool.parameterValue = "3";
        clicks(tool, 150, 150);
        tool.parameterValue = "abc"; // as typed into the inspector's field
        clicks(tool, 400, 150);
        waitForJobs();
        List made = madeBy("CircleByFixedRadius", ComplexPoint.class);
        assertEquals(2, made.size());
        double[] c = world(400, 150);
        assertOn(((ComplexPoint) made.get(1)).coords, new double[] { c[0] + 3, c[1] });
    }

    /** the apex of an equilateral triangle below the first side: a triangle */
    @Test(timeout = 60000)
    public void polygonOnASideTakesItsSideCountFromTheApexBelow() throws Exception {
        points(200, 150, 300, 150, 250, 237);
        clicks(use("modes.DefinePolygonPP()"), 200, 150, 300, 150, 250, 237);
        waitForJobs();
        assertEquals(3, madeBy("PolygonMPForPP", LineSegment.class).size());
    }

    /** the tool, activated once as the toolbar does */
    private static BaseMode use(String tool) {
        final BaseMode m = dispatcher.menuBuilder.getMode(tool, null);
        ToolDriver.onJobThread(new Runnable() {
            public void run() {
                m.onActivate();
            }
        });
        return m;
    }

    private static void clicks(BaseMode m, int... xy) {
        for (int i = 0; i < xy.length; i += 2)
            ToolDriver.gesture(m, view, xy[i], xy[i + 1], xy[i], xy[i + 1]);
    }

    private static void points(int... xy) throws Exception {
        clicks(use("modes.SingleAdd()"), xy);
        waitForJobs();
    }

    /** the elements of the type that the step of that name made */
    private static List madeBy(String step, Class type) {
        List found = new ArrayList();
        for (Iterator i = elementsOf(type).iterator(); i.hasNext();) {
            PGElement e = (PGElement) i.next();
            if (e.algorithm != null && e.algorithm.getClass().getSimpleName().equals(step))
                found.add(e);
        }
        return found;
    }

    /** the view as it paints itself */
    private static BufferedImage paint() {
        final BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        ToolDriver.onJobThread(new Runnable() {
            public void run() {
                Graphics2D g = img.createGraphics();
                view.paintBase(g);
                view.drawContents(g);
                g.dispose();
            }
        });
        return img;
    }

    private static boolean inked(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) != view.background.getBackgroundColor().getRGB();
    }

    private static double[] world(int x, int y) {
        Vec v = ToolDriver.at(view, x, y);
        return new double[] { v.xRe / v.zRe, v.yRe / v.zRe };
    }

    /** the line passes within a pixel and a half of each pixel (x, y) */
    private static void assertThrough(LineElement line, int... xy) {
        Vec l = line.position;
        double pixel = world(1, 0)[0] - world(0, 0)[0];
        for (int i = 0; i < xy.length; i += 2) {
            double[] p = world(xy[i], xy[i + 1]);
            assertEquals(l.toString(), 0.0, (l.xRe * p[0] + l.yRe * p[1] + l.zRe) / Math.hypot(l.xRe, l.yRe) / pixel, 1.5);
        }
    }

    private static void assertOn(ConicCurve m, double[] p) {
        double[] t = ToolDriver.onConic(m, p[0], p[1]);
        assertTrue(p[0] + "," + p[1] + " not on " + m, t[1] > 0 && t[0] <= 1e-9 * t[1]);
    }
}
