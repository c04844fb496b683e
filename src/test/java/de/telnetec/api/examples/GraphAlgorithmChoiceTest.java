package de.telnetec.api.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.ProgramDriver;
import de.telnetec.actions.AlgorithmAction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

/**
 * Starts the program (under Xvfb), draws a small graph with the segment tool and chooses the graph
 * algorithms from the top toolbar as a user does: DrawGraph makes the drawing a graph, then
 * Dijkstra runs from the first to the second selected point and marks its path, and run again
 * starts from the points selected then.
 */
public class GraphAlgorithmChoiceTest extends ProgramDriver {

    @Test(timeout = 60000)
    public void dijkstraChosenFromTheToolbarMarksTheShortestPath() throws Exception {
        // A-B-C-D (about 209 pixels) is shorter than A-E-D (about 344)
        int[][] at = { { 150, 200 }, { 200, 225 }, { 250, 225 }, { 350, 200 }, { 250, 60 } };
        int[][] segments = { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 0, 4 }, { 4, 3 } };
        for (int[] s : segments)
            drag("modes.MultiAdd(algorithms.Segment)", view, at[s[0]][0], at[s[0]][1], at[s[1]][0], at[s[1]][1]);
        List points = elementsOf(PointElement.class);
        assertEquals(5, points.size());

        choose("DrawGraph");
        for (int i = 0; i < 100 && !"v".equals(((PGElement) points.get(4)).getUserAttribute("vertex")); i++)
            Thread.sleep(50);
        // the start and the end: a click on A, a shift click on D with the move tool
        clickView(at[0][0], at[0][1], 0);
        clickView(at[3][0], at[3][1], InputEvent.SHIFT_DOWN_MASK);
        choose("Dijkstra");

        PGElement ab = segment(0, 1), bc = segment(1, 2), cd = segment(2, 3), ae = segment(0, 4), ed = segment(4, 3);
        // a run flashes one edge at a time green; at its end the path is green
        for (int i = 0; i < 400 && !(green(ab) && green(bc) && green(cd)); i++)
            Thread.sleep(50);
        assertTrue(green(ab) && green(bc) && green(cd));
        assertEquals(Color.red, color(ae));
        assertEquals(Color.blue, color(ed));
        assertEquals(Color.red, color((PGElement) points.get(3)));
        // the top toolbar the algorithm switched to still offers the tools and the choice
        assertEquals("graphalgorithm", dispatcher.getToolbarIdent("top"));
        assertNotNull(algorithmButton());
        assertTrue(all(frame, AbstractButton.class).size() > 10);

        // a second run in the same window starts from what is selected now: C, then E
        choose("DrawGraph");
        clickView(at[4][0], at[4][1], 0);
        clickView(at[2][0], at[2][1], InputEvent.SHIFT_DOWN_MASK);
        choose("Dijkstra");
        for (int i = 0; i < 400 && !(green(cd) && green(ed) && Color.red.equals(color(ab))); i++)
            Thread.sleep(50);
        assertTrue(green(cd) && green(ed));
        assertEquals(Color.red, color(ab));
        assertEquals(Color.red, color(bc));
    }

    /** a click on the toolbar's algorithm button, the algorithm's row in the dialog, then OK */
    private static void choose(final String algorithm) throws Exception {
        final AbstractButton button = algorithmButton();
        assertNotNull(button);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    dialog = (JDialog) w;
            Thread.sleep(50);
        }
        assertNotNull(dialog);
        final JList list = (JList) all(dialog, JList.class).get(0);
        final int row = AlgorithmAction.getAlgorithmNames().indexOf(algorithm);
        final JDialog d = dialog;
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle r = list.getCellBounds(row, row);
                press(list, r.x + 5, r.y + r.height / 2, 0);
                for (Object b : all(d, JButton.class))
                    if ("OK".equals(((JButton) b).getText()))
                        ((JButton) b).doClick();
            }
        });
        waitForJobs();
    }

    /** the button of the top toolbar that chooses a graph algorithm */
    private static AbstractButton algorithmButton() throws Exception {
        final AbstractButton[] found = new AbstractButton[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (Object b : all(frame, AbstractButton.class))
                    for (ActionListener l : ((AbstractButton) b).getActionListeners())
                        if (l instanceof AlgorithmAction && ((AbstractButton) b).isShowing())
                            found[0] = (AbstractButton) b;
            }
        });
        return found[0];
    }

    private static void clickView(final int x, final int y, final int modifiers) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                press(view, x, y, modifiers);
            }
        });
        waitForJobs();
    }

    /** press, release and click of the left button at (x, y) of c */
    private static void press(java.awt.Component c, int x, int y, int modifiers) {
        long t = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, modifiers | InputEvent.BUTTON1_DOWN_MASK, x,
                y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, modifiers, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** the segment between the i-th and the j-th point */
    private static PGElement segment(int i, int j) {
        List points = elementsOf(PointElement.class);
        for (Object o : elements()) {
            PGElement e = (PGElement) o;
            if (e.algorithm instanceof de.telnetec.algorithms.Segment) {
                List ends = java.util.Arrays.asList(e.algorithm.getInputs());
                if (ends.contains(points.get(i)) && ends.contains(points.get(j)))
                    return e;
            }
        }
        throw new AssertionError("no segment " + i + "-" + j);
    }

    private static boolean green(PGElement e) {
        return Color.green.equals(color(e));
    }

    private static Color color(PGElement e) {
        return e.appearance.getColorRgb();
    }
}
