package de.telnetec.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.LayoutHelper;
import app.ui.Task;

import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the tools' mouse hooks on a Euclidean view, in the order the view's input handler calls
 * them (press: onMousePressed, drag: onMouseMoved, release: onMouseClicked, click: onMouseReleased)
 * on the job thread, and checks the construction that results. No window is opened.
 */
public class ModeToolsTest {
    /** the settings the program loads at its start. */
    @BeforeClass
    public static void loadPreferences() {
        app.ui.Preferences.loadDefault();
    }

    private Dispatcher dispatcher;
    private ViewPort view;

    @Before
    public void setUp() {
        dispatcher = new Dispatcher();
        view = new EuclideanPort();
        view.setSize(400, 300);
        view.attach(dispatcher);
        dispatcher.addPort(view);
    }

    @Test
    public void addPointToolPutsAPointUnderTheClick() {
        gesture(mode("modes.SingleAdd()"), 120, 80, 120, 80);
        List points = elements(PointElement.class);
        assertEquals(1, points.size());
        assertAt(120, 80, (PointElement) points.get(0));
    }

    @Test
    public void joinToolMakesALineThroughBothPoints() {
        gesture(mode("modes.MultiAdd(algorithms.Join)"), 100, 100, 220, 160);
        List points = elements(PointElement.class);
        List lines = elements(LineElement.class);
        assertEquals(2, points.size());
        assertEquals(1, lines.size());
        LineElement line = (LineElement) lines.get(0);
        for (Iterator i = points.iterator(); i.hasNext();) {
            Vec p = ((PointElement) i.next()).position;
            Vec l = line.position;
            double incidence = p.xRe * l.xRe + p.yRe * l.yRe + p.zRe * l.zRe;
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
        assertEquals(1, elements(PointElement.class).size());
        assertAt(250, 90, p);
    }

    private BaseMode mode(String definition) {
        BaseMode m = dispatcher.menuBuilder.getMode(definition, null);
        m.onActivate();
        return m;
    }

    /** Press at a, drag to b and release there, on the job thread as the view's input handler does. */
    private void gesture(final BaseMode m, final int ax, final int ay, final int bx, final int by) {
        LayoutHelper.invokeAndWait(new Task() {
            public void execute() {
                m.onMousePressed(event(MouseEvent.MOUSE_PRESSED, ax, ay), at(ax, ay), view);
                m.onMouseMoved(event(MouseEvent.MOUSE_DRAGGED, bx, by), at(bx, by), view);
                m.onMouseClicked(event(MouseEvent.MOUSE_RELEASED, bx, by), at(bx, by), view);
                // a release near the press is a click as well
                if ((ax - bx) * (ax - bx) + (ay - by) * (ay - by) < 10)
                    m.onMouseReleased(event(MouseEvent.MOUSE_CLICKED, bx, by), at(bx, by), view);
            }

            public void finish() {
            }
        });
    }

    private MouseEvent event(int id, int x, int y) {
        return new MouseEvent(view, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private Vec at(int x, int y) {
        Vec v = new Vec();
        view.unmapPoint(new Point(x, y), v);
        return v;
    }

    private List elements(Class type) {
        List found = new ArrayList();
        for (Iterator i = dispatcher.construction.elements.iterator(); i.hasNext();) {
            PGElement e = (PGElement) i.next();
            if (type.isInstance(e))
                found.add(e);
        }
        return found;
    }

    private void assertAt(int x, int y, PointElement p) {
        Point s = new Point();
        view.hitTestPoint(p.position, s);
        assertTrue("point at " + s + ", expected (" + x + "," + y + ")",
                Math.abs(s.x - x) <= 1 && Math.abs(s.y - y) <= 1);
    }
}
