package de.telnetec.modes;

import static de.telnetec.modes.ToolDriver.gesture;
import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.InspectorWindow;
import app.ui.OptionButton;
import app.ui.PersistentFrame;
import app.ui.Slider;
import app.ui.ValueLabel;

import de.telnetec.ProgramDriver;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Tools of the started program that gave a wrong result (issue 18, items 6, 7 and 9): measure and
 * area labels follow their anchors, the move tool drags a circle of a selection and a vertex of a
 * regular polygon, and the inspector's size sliders size a point's disc.
 */
public class ToolResults2Test extends ProgramDriver {
    @Before
    public void clear() throws Exception {
        run("actions.ClearAll()");
    }

    /** the labels of a distance and of an area follow the points they are placed at */
    @Test(timeout = 60000)
    public void measureAndAreaLabelsFollowTheirAnchors() throws Exception {
        BaseMode add = dispatcher.menuBuilder.getMode("modes.SingleAdd()", null);
        click(add, 100, 150);
        click(add, 300, 150);
        drag("modes.DefineMeasure()", view, 100, 150, 300, 150);
        drag("modes.MultiAdd(algorithms.CircleMP)", view, 300, 250, 340, 250);
        drag("modes.DefineArea(algorithms.Area)", view, 300, 210, 300, 210);
        List texts = elementsOf(TextElement.class);
        assertEquals(2, texts.size());
        Point measure = at(texts.get(0)), area = at(texts.get(1));
        // A down by 60 moves the midpoint of AB down by 30; the circle's centre moves by (20, 30)
        drag("modes.Move()", view, 100, 150, 100, 210);
        drag("modes.Move()", view, 300, 250, 320, 280);
        assertNear(measure.x, measure.y + 30, at(texts.get(0)));
        assertNear(area.x + 20, area.y + 30, at(texts.get(1)));
    }

    /** a circle of a selection (about its selected centre) drags the selection without an error */
    @Test(timeout = 60000)
    public void draggingACircleOfASelectionMovesItWithItsCentre() throws Exception {
        drag("modes.SemiMultiAdd(algorithms.CircleByRadius)", view, 200, 150, 250, 150);
        // a band around both selects the circle and its centre
        drag("modes.Move()", view, 120, 70, 280, 230);
        PointElement centre = (PointElement) elementsOf(PointElement.class).get(0);
        assertTrue(centre.isSelected());
        drag("modes.Move()", view, 200, 100, 200, 60);
        // up by 40, give or take the snap of the press to the traced circle
        Point c = at(centre);
        assertTrue(c.toString(), Math.abs(c.x - 200) <= 3 && Math.abs(c.y - 110) <= 3);
    }

    /** a vertex of a square made by the regular polygon tool moves alone, as a free point does */
    @Test(timeout = 60000)
    public void draggingAVertexOfARegularPolygonMovesThatVertex() throws Exception {
        BaseMode add = dispatcher.menuBuilder.getMode("modes.SingleAdd()", null);
        click(add, 100, 200);
        click(add, 200, 200);
        BaseMode polygon = dispatcher.menuBuilder.getMode("modes.DefinePolygonPP()", null);
        polygon.onActivate();
        // the two points, then the square above them
        for (int[] p : new int[][] { { 100, 200 }, { 200, 200 }, { 200, 100 } })
            gesture(polygon, view, p[0], p[1], p[0], p[1]);
        polygon.onDeactivate();
        waitForJobs();
        List points = elementsOf(PointElement.class);
        drag("modes.Move()", view, 100, 200, 80, 260);
        assertNear(80, 260, at(points.get(0)));
        assertNear(200, 200, at(points.get(1)));
    }

    /** both size sliders of the inspector at their right ends: the point's disc takes that size */
    @Test(timeout = 60000)
    public void theInspectorsSizeSlidersSizeThePointsDisc() throws Exception {
        BaseMode add = dispatcher.menuBuilder.getMode("modes.SingleAdd()", null);
        click(add, 300, 200);
        final PGElement a = (PGElement) elements().get(0);
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.construction.selectArray(new PGElement[] { a });
            }
        });
        run("actions.Inspect()");
        for (int i = 0; i < 100 && !InspectorWindow.isShowing(); i++)
            Thread.sleep(50);
        final Container inspector = (Container) showing(PersistentFrame.class);
        // the page of the appearance, as its button's click shows it
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (Object b : all(inspector, OptionButton.class))
                    if ("InspectorGroup1".equals(((OptionButton) b).getLabel()))
                        ((OptionButton) b).actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        waitForJobs();
        for (final String size : new String[] { "inspector.1", "inspector.12" }) {
            Slider slider = null;
            // the page must be laid out and filled from the selection before the click
            for (int i = 0; i < 100 && ((slider = sliderOf(inspector, size)) == null || !slider.isShowing()
                    || slider.getWidth() == 0); i++)
                Thread.sleep(50);
            waitForJobs();
            final Slider s = slider;
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                        s.dispatchEvent(new MouseEvent(s, id, 0L, 0, s.getWidth() - 1, 5, 1, false, MouseEvent.BUTTON1));
                }
            });
            waitForJobs();
        }
        assertEquals(16, a.appearance.pointSize);
        // the disc reaches 14 pixels right of the centre; it was 3 pixels wide
        final BufferedImage img = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        onJobThread(new Runnable() {
            public void run() {
                view.drawContents(img.createGraphics());
            }
        });
        assertEquals(a.getColor().getRGB(), img.getRGB(314, 200));
    }

    /** the slider shown right after the label with that text */
    private static Slider sliderOf(Container c, String label) {
        List parts = all(c, Component.class);
        for (int i = 0; i + 1 < parts.size(); i++)
            if (parts.get(i) instanceof ValueLabel && label.equals(((ValueLabel) parts.get(i)).getText()))
                for (int j = i + 1; j < parts.size(); j++)
                    if (parts.get(j) instanceof Slider)
                        return (Slider) parts.get(j);
        return null;
    }

    private static void assertNear(int x, int y, Point s) {
        assertTrue(s + ", expected (" + x + "," + y + ")", Math.abs(s.x - x) <= 1 && Math.abs(s.y - y) <= 1);
    }

    /** the pixel the element (a point or a text) stands at in the main view */
    private static Point at(Object element) {
        Vec p = element instanceof TextElement ? ((TextElement) element).position : ((PointElement) element).position;
        Point s = new Point();
        view.hitTestPoint(p, s);
        return s;
    }
}
