package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.actions.CommandAction;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

/**
 * The move tool as a user drags with it (on a Euclidean view, once on a hyperbolic one): dependent
 * elements follow a dragged point, a selection moves together, a text goes where it is dropped,
 * Shift drags a name, a drag on empty space selects what the band holds, and undo puts a dragged
 * point on a circle back.
 */
public class MoveFlowsTest extends ToolDriver {
    @Before
    public void setUp() {
        attach(new EuclideanPort());
    }

    /** a line and a circle about a free point follow it; a point on the line keeps on the line */
    @Test(timeout = 60000)
    public void theLineAndCircleOfADraggedPointFollowIt() {
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 300, 100);
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 100, 100, 100, 150);
        points(200, 100);
        PointElement a = pointAt(100, 100), b = pointAt(300, 100), rim = pointAt(100, 150), onLine = pointAt(200, 100);
        gesture(mode("modes.Move()"), 100, 100, 120, 40);
        assertAt(120, 40, a);
        Vec line = ((LineElement) elements(LineElement.class).get(0)).position;
        assertEquals(0.0, incidence(a.position, line), 1e-9);
        assertEquals(0.0, incidence(b.position, line), 1e-9);
        assertEquals(0.0, incidence(onLine.position, line), 1e-9);
        // the circle about A through the point below it holds that point and its mirror image in A
        ConicCurve circle = ((ComplexPoint) steps("CircleMP").get(0)).coords;
        double[] c = worldAt(120, 40), r = worldAt(100, 150);
        assertOn(circle, r[0], r[1]);
        assertOn(circle, 2 * c[0] - r[0], 2 * c[1] - r[1]);
    }

    /** undo (the menu's command) after a drag of a point on a circle puts the point back */
    @Test(timeout = 60000)
    public void undoAfterDraggingAPointOnACirclePutsItBack() {
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 200, 200, 250, 200);
        points(200, 150);
        PointElement p = pointAt(200, 150);
        // to where the ray from the centre to the mouse meets the circle
        gesture(mode("modes.Move()"), 200, 150, 150, 130);
        assertAt(171, 159, p);
        final CommandAction undo = dispatcher.menuBuilder.getAction("actions.Undo()");
        undo.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "actions.Undo()"));
        onJobThread(new Runnable() {
            public void run() {
            }
        });
        assertAt(200, 150, p);
    }

    /** two selected points: dragging one moves both by the same step */
    @Test(timeout = 60000)
    public void draggingOneOfTwoSelectedPointsMovesBoth() {
        points(100, 100, 200, 120);
        final PointElement a = point(0), b = point(1);
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.construction.clearSelection();
                dispatcher.construction.setSelected(a, true);
                dispatcher.construction.setSelected(b, true);
            }
        });
        gesture(mode("modes.Move()"), 100, 100, 130, 150);
        assertAt(130, 150, a);
        assertAt(230, 170, b);
    }

    /** Shift-dragging a point's name moves the name (not the point), and it is found there again */
    @Test(timeout = 60000)
    public void shiftDraggingANameMovesIt() {
        points(100, 100);
        PointElement a = point(0);
        // the name "A" is painted up and to the right of the point, about (108..116, 80..95)
        final BaseMode move = mode("modes.Move()");
        onJobThread(new Runnable() {
            public void run() {
                move.onMousePressed(shifted(MouseEvent.MOUSE_PRESSED, 112, 88), at(112, 88), view);
                move.onMouseMoved(shifted(MouseEvent.MOUSE_DRAGGED, 142, 108), at(142, 108), view);
                move.onMouseClicked(shifted(MouseEvent.MOUSE_RELEASED, 142, 108), at(142, 108), view);
                view.drawContents(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
            }
        });
        assertAt(100, 100, a);
        assertEquals(30, a.label.offsetX);
        assertEquals(20, a.label.offsetY);
        assertTrue(view.getPortNear(142, 108) == view.getDrawable(a));
    }

    private MouseEvent shifted(int id, int x, int y) {
        return new MouseEvent(view, id, 0L, InputEvent.SHIFT_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /** a text (the angle tool's) is dragged where it is dropped */
    @Test(timeout = 60000)
    public void aTextIsDraggedToWhereItIsDropped() {
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 200, 300, 200);
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 200, 300, 85);
        BaseMode angle = mode("modes.DefineAngle()");
        clicks(angle, 250, 200, 250, 114);
        TextElement text = (TextElement) elements(TextElement.class).get(0);
        ElementPort port = (ElementPort) view.getDrawable(text);
        int x = (int) port.position.x + 5, y = (int) port.position.y - 3;
        gesture(mode("modes.Move()"), x, y, x + 40, y + 30);
        double[] at = worldAt(x + 40, y + 30);
        Vec p = ((AbstractDockablePG) text).position;
        assertEquals(at[0], p.xRe / p.zRe, 1e-9);
        assertEquals(at[1], p.yRe / p.zRe, 1e-9);
    }

    /** a drag on empty space selects the elements inside the rectangle, and only those */
    @Test(timeout = 60000)
    public void aDragOnEmptySpaceSelectsWhatTheRectangleHolds() {
        points(100, 100, 200, 100, 350, 250);
        gesture(mode("modes.Move()"), 50, 50, 250, 150);
        assertTrue(point(0).isSelected());
        assertTrue(point(1).isSelected());
        assertTrue(!point(2).isSelected());
    }

    /** a band let go short of where it was last dragged selects what it holds at the release only */
    @Test(timeout = 60000)
    public void aBandSelectsWhatItHoldsWhereItIsLetGo() {
        points(100, 100, 200, 100);
        final BaseMode move = mode("modes.Move()");
        onJobThread(new Runnable() {
            public void run() {
                move.onMousePressed(event(view, MouseEvent.MOUSE_PRESSED, 50, 50), at(50, 50), view);
                move.onMouseMoved(event(view, MouseEvent.MOUSE_DRAGGED, 250, 150), at(250, 150), view);
                move.onMouseClicked(event(view, MouseEvent.MOUSE_RELEASED, 150, 150), at(150, 150), view);
            }
        });
        assertTrue(point(0).isSelected());
        assertTrue(!point(1).isSelected());
    }

    /** the band selects a segment and a circle inside it, not the segment and circle beside it */
    @Test(timeout = 60000)
    public void aDragOnEmptySpaceSelectsTheSegmentAndCircleInTheRectangle() {
        gesture(mode("modes.MultiAdd(algorithms.Segment)"), 80, 120, 160, 140);
        gesture(mode("modes.MultiAdd(algorithms.Segment)"), 270, 260, 380, 280);
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 200, 80, 220, 80);
        gesture(mode("modes.MultiAdd(algorithms.CircleMP)"), 330, 220, 350, 220);
        gesture(mode("modes.Move()"), 50, 50, 250, 150);
        assertTrue(((PGElement) steps("Segment").get(0)).isSelected());
        assertTrue(!((PGElement) steps("Segment").get(1)).isSelected());
        assertTrue(((PGElement) steps("CircleMP").get(0)).isSelected());
        assertTrue(!((PGElement) steps("CircleMP").get(1)).isSelected());
    }

    /** in the hyperbolic view a band that starts off the disk still selects what lies inside it */
    @Test(timeout = 60000)
    public void aBandFromOffTheHyperbolicDiskSelectsWhatItHolds() {
        attach(new HyperbolicPort());
        view.relayout();
        points(150, 105, 250, 200);
        gesture(mode("modes.Move()"), 5, 100, 395, 295);
        assertTrue(point(0).isSelected());
        assertTrue(point(1).isSelected());
    }

    /** a touch that ends on a point takes that point: the line of the two touches goes through it */
    @Test(timeout = 60000)
    public void aTouchEndingOnAPointJoinsThatPoint() {
        points(100, 100);
        PointElement a = point(0);
        touches(100, 100, 300, 200);
        assertEquals(2, elements(PointElement.class).size());
        LineElement line = (LineElement) elements(LineElement.class).get(0);
        assertTrue(java.util.Arrays.asList(line.algorithm.getInputs()).contains(a));
    }

    /** two touches held together, pressed and lifted in turn, as the move tool's touch handling does */
    private void touches(final int ax, final int ay, final int bx, final int by) {
        onJobThread(new Runnable() {
            public void run() {
                java.util.ArrayList live = new java.util.ArrayList();
                SingleAddSubmode first = new SingleAddSubmode(dispatcher, null, live);
                first.begin(at(ax, ay), view, new java.awt.Point(ax, ay));
                SingleAddSubmode second = new SingleAddSubmode(dispatcher, null, live);
                second.begin(at(bx, by), view, new java.awt.Point(bx, by));
                first.finish(at(ax, ay), view, new java.awt.Point(ax, ay));
                second.finish(at(bx, by), view, new java.awt.Point(bx, by));
                view.drawContents(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
            }
        });
    }

    /** |p . l| relative to |p| |l|: zero when the point p is on the line l */
    private static double incidence(Vec p, Vec l) {
        return Math.abs(p.xRe * l.xRe + p.yRe * l.yRe + p.zRe * l.zRe) / p.norm() / l.norm();
    }

    private static void assertOn(ConicCurve m, double x, double y) {
        double[] t = onConic(m, x, y);
        assertTrue("(" + x + "," + y + ") not on " + m, t[0] <= 1e-9 * t[1]);
    }
}
