package de.telnetec.ports;

import static org.junit.Assert.assertEquals;

import app.ui.LayoutHelper;
import app.ui.Task;

import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The add-point and join tools in a hyperbolic view (the first view, so the construction is
 * hyperbolic): two clicks make two points where the disk puts the pixels, and the line joins them.
 */
public class HyperbolicToolsTest {
    @Test
    public void joinToolJoinsTwoPointsOfTheDisk() {
        app.ui.Preferences.loadDefault();
        Dispatcher dispatcher = new Dispatcher();
        final HyperbolicPort view = new HyperbolicPort();
        view.setSize(400, 300);
        view.attach(dispatcher);
        view.relayout();
        dispatcher.addPort(view);
        final BaseMode add = dispatcher.menuBuilder.getMode("modes.SingleAdd()", null);
        final BaseMode join = dispatcher.menuBuilder.getMode("modes.MultiAdd(algorithms.Join)", null);
        add.onActivate();
        LayoutHelper.invokeAndWait(new Task() {
            public void execute() {
                click(add, view, 110, 90);
                click(add, view, 280, 210);
                join.onActivate();
                drag(join, view, 110, 90, 280, 210);
            }

            public void finish() {
            }
        });
        List points = new ArrayList();
        List lines = new ArrayList();
        for (Iterator i = dispatcher.construction.elements.iterator(); i.hasNext();) {
            PGElement e = (PGElement) i.next();
            if (e instanceof PointElement)
                points.add(e);
            if (e instanceof LineElement)
                lines.add(e);
        }
        assertEquals(2, points.size());
        assertEquals(1, lines.size());
        Vec l = ((LineElement) lines.get(0)).position;
        int[][] pixels = {{110, 90}, {280, 210}};
        for (int k = 0; k < 2; k++) {
            Vec p = ((PointElement) points.get(k)).position;
            Point s = new Point();
            view.hitTestPoint(p, s);
            assertEquals(pixels[k][0], s.x, 1);
            assertEquals(pixels[k][1], s.y, 1);
            double incidence = p.xRe * l.xRe + p.yRe * l.yRe + p.zRe * l.zRe;
            double scale = Math.sqrt(p.xRe * p.xRe + p.yRe * p.yRe + p.zRe * p.zRe)
                    * Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe + l.zRe * l.zRe);
            assertEquals(0.0, incidence / scale, 1e-9);
        }
    }

    /** press and release at (x, y), in the order the view's input handler calls the hooks */
    private static void click(BaseMode m, ViewPort view, int x, int y) {
        drag(m, view, x, y, x, y);
        m.onMouseReleased(event(view, MouseEvent.MOUSE_CLICKED, x, y), at(view, x, y), view);
    }

    /** press at a, drag to b and release there */
    private static void drag(BaseMode m, ViewPort view, int ax, int ay, int bx, int by) {
        m.onMousePressed(event(view, MouseEvent.MOUSE_PRESSED, ax, ay), at(view, ax, ay), view);
        m.onMouseMoved(event(view, MouseEvent.MOUSE_DRAGGED, bx, by), at(view, bx, by), view);
        m.onMouseClicked(event(view, MouseEvent.MOUSE_RELEASED, bx, by), at(view, bx, by), view);
    }

    private static MouseEvent event(ViewPort view, int id, int x, int y) {
        return new MouseEvent(view, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private static Vec at(ViewPort view, int x, int y) {
        Vec v = new Vec();
        view.unmapPoint(new Point(x, y), v);
        return v;
    }
}
