package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.ComplexValue;
import de.telnetec.geometry.PathAnimator;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * What changes by itself or with a moved point: an animation that is taken away again stops, and
 * a measure's text shows the value and follows a moved point.
 */
public class DynamicFlowsTest extends ToolDriver {
    @Before
    public void setUp() {
        attach(new EuclideanPort());
    }

    @Test
    public void anAnimationStopsWhenItIsUndoneOrDeleted() throws InterruptedException {
        // the point C on the circle about A through B, animated
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 200, 150, 280, 150);
        click(mode("modes.SingleAdd()"), 200, 70);
        final PointElement c = point(2);
        click(mode("modes.AnimationModeNew()"), 200, 70);
        assertRuns(c, true);

        onJobThread(new Runnable() {
            public void run() {
                dispatcher.menuBuilder.getAction("actions.Undo()").actionPerformed(
                        new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "actions.Undo()"));
            }
        });
        for (int i = 0; i < 40 && !elements(PathAnimator.class).isEmpty(); i++)
            Thread.sleep(50); // the undo runs as a job of its own
        assertTrue(elements(PathAnimator.class).isEmpty());
        assertRuns(c, false);

        click(mode("modes.AnimationModeNew()"), 200, 70);
        assertRuns(c, true);
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.deleteElements(elements(PathAnimator.class));
            }
        });
        assertRuns(c, false);
    }

    @Test
    public void aMeasureShowsItsValueAndFollowsAMovedPoint() {
        points(100, 100, 220, 160);
        gesture(mode("modes.DefineMeasure()"), 100, 100, 220, 160);
        ComplexValue distance = (ComplexValue) made("Dist");
        TextElement text = (TextElement) elements(TextElement.class).get(0);
        assertEquals(dist(worldAt(100, 100), worldAt(220, 160)), distance.value.re, 1e-9);
        assertEquals("|AB|= 5.37", text.text);

        gesture(mode("modes.Move()"), 220, 160, 260, 100);
        assertEquals(dist(worldAt(100, 100), worldAt(260, 100)), distance.value.re, 1e-9);
        // the view lays its texts out again when the program redraws it after the move
        onJobThread(new Runnable() {
            public void run() {
                view.markDirty();
            }
        });
        assertEquals("|AB|= 6.4", text.text);
    }

    /** whether the point moves within a second */
    private void assertRuns(PointElement p, boolean runs) throws InterruptedException {
        double[] start = positionOf(p), now = start;
        for (int i = 0; i < 20 && Arrays.equals(now, start); i++) {
            Thread.sleep(50);
            now = positionOf(p);
        }
        assertEquals(runs, !Arrays.equals(now, start));
    }

    private double[] positionOf(final PointElement p) {
        final double[][] xy = new double[1][];
        onJobThread(new Runnable() {
            public void run() {
                Vec v = p.position;
                xy[0] = new double[] { v.xRe / v.zRe, v.yRe / v.zRe };
            }
        });
        return xy[0];
    }

    private static double dist(double[] a, double[] b) {
        return Math.hypot(a[0] - b[0], a[1] - b[1]);
    }
}
