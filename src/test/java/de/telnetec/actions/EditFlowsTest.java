/*
 * Exercises editing sequences on the running program's construction. Tools add elements by drags
 * and clicks, then Delete, Undo, ClearAll, the intersection tool and a point's popup menu change
 * the construction. The tests check element counts, dependencies, screen positions and opacity.
 * Each test starts from a construction emptied in @Before. Selections are set on the job thread
 * through onJobThread, menu items are clicked on the event thread, and waitForJobs lets queued
 * work finish before anything is checked.
 */
package de.telnetec.actions;

import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.VisibilityMenu;

import de.telnetec.ProgramDriver;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.modes.BaseMode;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Before;
import org.junit.Test;

/**
 * Edits a construction in the started program as a user does: tools, then delete, undo and the
 * element's own commands, and checks the construction and its view.
 */
public class EditFlowsTest extends ProgramDriver {
    @Before
    public void clear() throws Exception {
        // The empty construction is the starting point every count below relies on.
        run("actions.ClearAll()");
    }

    @Test(timeout = 60000)
    public void deletingAPointTakesItsDependentsAndUndoBringsThemBackShownAndDependent() throws Exception {
        join(100, 100, 220, 160);
        // The midpoint drag adds one element and the parallel drag adds two, the parallel and its
        // point: 3 + 1 + 2 = 6.
        drag("modes.MultiAdd(algorithms.Mid)", view, 100, 100, 220, 160);
        drag("modes.MultiAdd(algorithms.Parallel)", view, 130, 115, 300, 60);
        assertEquals(6, elements().size());
        // Element 0 of the point list is A, the join's first point.
        final PGElement a = (PGElement) elementsOf(PointElement.class).get(0);
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.construction.selectArray(new PGElement[] { a });
            }
        });
        // Delete takes A together with every element built on it.
        run("actions.Delete()");
        // the line, the midpoint and the parallel go with A; B and the parallel's point stay
        assertEquals(2, elements().size());
        run("actions.Undo()");
        // All six come back.
        assertEquals(6, elements().size());
        for (Iterator i = elements().iterator(); i.hasNext();)
            assertNotNull("not shown again", view.getDrawable((PGElement) i.next()));
        // the line still joins A and B
        PGElement line = (PGElement) elementsOf(LineElement.class).get(0);
        // Undo restores the old objects: the line's first input is the very A instance that was
        // selected.
        assertSame(a, line.algorithm.getInputs()[0]);
    }

    @Test(timeout = 60000)
    public void intersectingACircleWithALineThroughOneOfItsPointsGivesTheOtherPoint() throws Exception {
        join(100, 100, 220, 160);
        // the circle about (160, 160) through B: the line meets it in B and in (124, 112)
        drag("modes.MultiAdd(algorithms.CircleMP)", view, 160, 160, 220, 160);
        // The drag ends on B, so only the centre and the circle are new: 3 + 2 = 5.
        assertEquals(5, elements().size());
        // The intersection tool takes one click on each curve. (130, 115) lies on the line, and
        // (160, 100) lies on the circle, 60 above its centre.
        BaseMode m = dispatcher.menuBuilder.getMode("modes.DefineIntersection()", null);
        click(m, 130, 115);
        click(m, 160, 100);
        m.onDeactivate();
        // The new point is added by a job; wait before counting.
        waitForJobs();
        assertEquals(6, elements().size());
        // The newest element is the intersection; hitTestPoint writes its screen position into s.
        PGElement p = (PGElement) elements().get(5);
        Point s = new Point();
        view.hitTestPoint(p.getPosition(), s);
        // On the line, points are (100 + 2t, 100 + t), and the circle gives t² − 72t + 720 = 0. So
        // t = 60, which is B, or t = 12, which is (124, 112); one pixel of rounding is allowed.
        assertTrue(s.toString(), Math.abs(s.x - 124) <= 1 && Math.abs(s.y - 112) <= 1);
    }

    @Test(timeout = 60000)
    public void clearAllLeavesNothingSelectedForTheNextTool() throws Exception {
        join(100, 100, 220, 160);
        onJobThread(new Runnable() {
            public void run() {
                // Both points of the join are selected before the clear.
                dispatcher.construction.selectArray((PGElement[]) elementsOf(PointElement.class).toArray(new PGElement[0]));
            }
        });
        run("actions.ClearAll()");
        // the join tool builds on selected points at once: the cleared ones must not come back
        join(50, 200, 150, 250);
        assertEquals(3, elements().size());
        // A free point has no inputs; a point that reused a cleared one would have some.
        for (Iterator i = elementsOf(PointElement.class).iterator(); i.hasNext();)
            assertEquals(0, ((PGElement) i.next()).algorithm.getInputs().length);
    }

    @Test(timeout = 60000)
    public void thePopupMenuOfAPointHidesItAndUndoShowsItAgain() throws Exception {
        // One click of the point tool at (300, 200) makes the only element.
        BaseMode add = dispatcher.menuBuilder.getMode("modes.SingleAdd()", null);
        click(add, 300, 200);
        add.onDeactivate();
        PGElement p = (PGElement) elements().get(0);
        // The right-click mode opens the popup of the element under the click.
        BaseMode m = (BaseMode) dispatcher.tertiaryMode.getValue();
        click(m, 300, 200);
        JPopupMenu popup = (JPopupMenu) showing(JPopupMenu.class);
        m.onDeactivate();
        // the visibility entry's last level: invisible
        final Component[] levels = ((VisibilityMenu) find(popup, VisibilityMenu.class)).getMenuComponents();
        // Three visibility levels; index 2 is the last.
        assertEquals(3, levels.length);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ((JMenuItem) levels[2]).doClick();
            }
        });
        // The change runs as a job; opacity is read after it finishes.
        waitForJobs();
        // Invisible means opacity 0, and undo must restore full opacity 1.
        assertEquals(0.0, p.appearance.getOpacity(), 1e-9);
        run("actions.Undo()");
        assertEquals(1.0, p.appearance.getOpacity(), 1e-9);
    }
}
