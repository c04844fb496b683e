package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.ProgramDriver;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.LocusCurve;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PathAnimator;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

/**
 * The locus tool and the animation tool on a point that runs on a circle (centre A at (200,150)
 * through B at (280,150), the point C on it at (200,70)), driven through their mouse hooks as
 * ModeToolsTest drives the others (no window); and a graph algorithm the menu offers, run in the
 * program's window on a graph drawn with the tools.
 */
public class LocusAnimationTest extends ToolDriver {
    @Before
    public void setUp() {
        attach(new EuclideanPort());
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 200, 150, 280, 150);
        gesture(mode("modes.SingleAdd()"), 200, 70, 200, 70);
    }

    @Test
    public void locusOfTheMidpointIsTheCircleItMustBe() {
        gesture(mode("modes.SingleAdd()"), 380, 150, 380, 150);
        gesture(mode("modes.MultiAdd(algorithms.Mid)"), 200, 70, 380, 150);
        BaseMode locus = mode("modes.DefineLocus()");
        gesture(locus, 200, 70, 200, 70);
        gesture(locus, 290, 110, 290, 110);

        final LocusCurve curve = (LocusCurve) element(LocusCurve.class, null);
        final Vec[] samples = new Vec[400];
        for (int i = 0; i < samples.length; i++)
            samples[i] = new Vec(0, 0, 1);
        final int[] n = new int[1];
        onJobThread(new Runnable() {
            public void run() {
                n[0] = curve.samplePoints(samples.length, 0.05, samples);
            }
        });
        // the midpoint of C and D runs on the circle about the midpoint of A and D with half the radius
        double[] a = xy(point("A")), b = xy(point("B")), d = xy(point("D"));
        double cx = (a[0] + d[0]) / 2, cy = (a[1] + d[1]) / 2, r = Math.hypot(a[0] - b[0], a[1] - b[1]) / 2;
        assertTrue("samples: " + n[0], n[0] >= 20);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        for (int i = 0; i < n[0]; i++) {
            double[] p = xy(samples[i]);
            assertEquals(r, Math.hypot(p[0] - cx, p[1] - cy), 1e-9);
            minX = Math.min(minX, p[0]);
            maxX = Math.max(maxX, p[0]);
        }
        // it goes all the way round, and the sweep puts C back where it was
        assertEquals(2 * r, maxX - minX, r / 10);
        assertAt(200, 70, point("C"));
        assertFalse(de.telnetec.geometry.Construction.sweeping);
    }

    @Test
    public void animatedPointRunsOnTheCircleAndStops() throws InterruptedException {
        final PointElement c = point("C");
        gesture(mode("modes.AnimationModeNew()"), 200, 70, 200, 70);
        final PathAnimator animation = (PathAnimator) element(PathAnimator.class, null);
        double[] start = xy(c.position);
        double[] a = xy(point("A"));
        double r = Math.hypot(start[0] - a[0], start[1] - a[1]);

        double[] now = start;
        for (int i = 0; i < 60 && Math.hypot(now[0] - start[0], now[1] - start[1]) < 0.05; i++) {
            Thread.sleep(50);
            now = positionOf(c);
        }
        assertTrue("the point did not move", Math.hypot(now[0] - start[0], now[1] - start[1]) >= 0.05);
        assertEquals(r, Math.hypot(now[0] - a[0], now[1] - a[1]), 1e-9);

        onJobThread(new Runnable() {
            public void run() {
                animation.run.setValue(false);
            }
        });
        double[] stopped = positionOf(c);
        Thread.sleep(300);
        double[] later = positionOf(c);
        assertEquals(stopped[0], later[0], 0.0);
        assertEquals(stopped[1], later[1], 0.0);
    }

    @Test(timeout = 60000)
    public void dijkstraFromTheMenuColoursTheShortestPath() throws Exception {
        // the program as it starts, with its window
        ProgramDriver.start();
        dispatcher = ProgramDriver.dispatcher;
        view = ProgramDriver.view;
        // A(50,150) B(150,140) C(250,140) D(350,150) E(200,10); a=AB b=BC c=CD d=AE e=ED
        int[][] p = { { 50, 150 }, { 150, 140 }, { 250, 140 }, { 350, 150 }, { 200, 10 } };
        for (int i = 0; i < p.length; i++)
            gesture(mode("modes.SingleAdd()"), p[i][0], p[i][1], p[i][0], p[i][1]);
        int[][] edges = { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 0, 4 }, { 4, 3 } };
        for (int i = 0; i < edges.length; i++)
            gesture(mode("modes.MultiAdd(algorithms.Segment)"), p[edges[i][0]][0], p[edges[i][0]][1],
                    p[edges[i][1]][0], p[edges[i][1]][1]);
        menu("DrawGraph");
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.construction.clearSelection();
                dispatcher.construction.setSelected(point("A"), true);
                dispatcher.construction.setSelected(point("D"), true);
            }
        });
        menu("Dijkstra");
        // A-B-C-D (12.04 units) is shorter than A-E-D
        for (int i = 0; i < 5; i++) {
            Color c = view.getDrawable(element(LineSegment.class, "\"" + (char) ('a' + i) + "\"")).getColor();
            assertEquals("edge " + (char) ('a' + i) + " " + c, i < 3, (c.getRGB() & 0xffffff) == 0x00ff00);
        }
    }

    /** runs the graph algorithm the menu offers under the name, until it reports in the status line */
    private void menu(final String algorithm) throws InterruptedException {
        dispatcher.messageBox.setValue("");
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.menuBuilder.getAction("actions.AlgorithmAction(" + algorithm + ")").execute(view, false);
            }
        });
        while (!String.valueOf(dispatcher.messageBox.getValue()).startsWith(algorithm + ":"))
            Thread.sleep(100);
    }

    private double[] positionOf(final PointElement p) {
        final double[][] xy = new double[1][];
        onJobThread(new Runnable() {
            public void run() {
                xy[0] = xy(p.position);
            }
        });
        return xy[0];
    }

    private static double[] xy(PointElement p) {
        return xy(p.position);
    }

    private static double[] xy(Vec v) {
        return new double[] { v.xRe / v.zRe, v.yRe / v.zRe };
    }

    private PointElement point(String name) {
        return (PointElement) element(PointElement.class, "\"" + name + "\"");
    }

    private PGElement element(Class type, String name) {
        for (Iterator i = dispatcher.construction.elements.iterator(); i.hasNext();) {
            PGElement e = (PGElement) i.next();
            if (type.isInstance(e) && (name == null || name.equals(e.toString())))
                return e;
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + (name == null ? "" : name));
    }
}
