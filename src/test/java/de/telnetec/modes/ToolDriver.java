package de.telnetec.modes;

import static org.junit.Assert.assertTrue;

import app.ui.LayoutHelper;
import app.ui.Task;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;

/**
 * Drives the tools' mouse hooks on a view, on the job thread, in the order the view's input handler
 * calls them (move: onMouseDragged, press: onMousePressed, drag: onMouseMoved, release:
 * onMouseClicked, click: onMouseReleased), and reads the construction that results. The tools'
 * tests extend it; its static members serve tests that drive a started program as well.
 */
public class ToolDriver {
    protected Dispatcher dispatcher;
    protected ViewPort view;

    /** the settings the program loads at its start */
    @BeforeClass
    public static void loadPreferences() {
        app.ui.Preferences.loadDefault();
    }

    /** a new construction shown in the view, of 400 x 300 pixels and without a window */
    protected void attach(ViewPort v) {
        dispatcher = new Dispatcher();
        view = v;
        view.setSize(400, 300);
        view.attach(dispatcher);
        dispatcher.addPort(view);
    }

    /** the tool of the menu definition, activated on the job thread */
    protected BaseMode mode(String definition) {
        final BaseMode m = dispatcher.menuBuilder.getMode(definition, null);
        onJobThread(new Runnable() {
            public void run() {
                m.onActivate();
            }
        });
        return m;
    }

    protected void gesture(BaseMode m, int ax, int ay, int bx, int by) {
        gesture(m, view, ax, ay, bx, by);
    }

    protected void click(BaseMode m, int x, int y) {
        gesture(m, x, y, x, y);
    }

    /** a click with the tool at each (x, y) in turn */
    protected void clicks(BaseMode m, int... xy) {
        for (int i = 0; i < xy.length; i += 2)
            click(m, xy[i], xy[i + 1]);
    }

    /** a point of the add-point tool at each (x, y) */
    protected void points(int... xy) {
        for (int i = 0; i < xy.length; i += 2)
            click(mode("modes.SingleAdd()"), xy[i], xy[i + 1]);
    }

    /**
     * Move to a, press, drag to b and release there, on the job thread as the view's input handler
     * does; a release near the press is a click too. The view paints after it.
     */
    public static void gesture(final BaseMode m, final ViewPort v, final int ax, final int ay, final int bx,
            final int by) {
        onJobThread(new Runnable() {
            public void run() {
                m.onMouseDragged(event(v, MouseEvent.MOUSE_MOVED, ax, ay), at(v, ax, ay), v);
                m.onMousePressed(event(v, MouseEvent.MOUSE_PRESSED, ax, ay), at(v, ax, ay), v);
                if (ax != bx || ay != by) {
                    int mx = (ax + bx) / 2, my = (ay + by) / 2;
                    m.onMouseMoved(event(v, MouseEvent.MOUSE_DRAGGED, mx, my), at(v, mx, my), v);
                    m.onMouseMoved(event(v, MouseEvent.MOUSE_DRAGGED, bx, by), at(v, bx, by), v);
                }
                m.onMouseClicked(event(v, MouseEvent.MOUSE_RELEASED, bx, by), at(v, bx, by), v);
                if ((ax - bx) * (ax - bx) + (ay - by) * (ay - by) < 10)
                    m.onMouseReleased(event(v, MouseEvent.MOUSE_CLICKED, bx, by), at(v, bx, by), v);
                // the view paints between gestures: its element views record their drawing
                v.drawContents(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
            }
        });
    }

    /** runs r on the program's job thread and waits for it, a minute at most; what r throws is thrown here */
    public static void onJobThread(final Runnable r) {
        assertTrue("the job thread is blocked", onJobThread(r, 60000));
    }

    /** runs r on the program's job thread; false when it has not run within the time */
    public static boolean onJobThread(final Runnable r, long millis) {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] thrown = new Throwable[1];
        LayoutHelper.runOnJobThread(new Task() {
            public void execute() {
                try {
                    r.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                } finally {
                    done.countDown();
                }
            }

            public void finish() {
            }
        });
        try {
            if (!done.await(millis, TimeUnit.MILLISECONDS))
                return false;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] instanceof RuntimeException)
            throw (RuntimeException) thrown[0];
        if (thrown[0] != null)
            throw (Error) thrown[0];
        return true;
    }

    public static MouseEvent event(ViewPort v, int id, int x, int y) {
        return new MouseEvent(v, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /** the world point under the pixel (x, y) of the view */
    public static Vec at(ViewPort v, int x, int y) {
        Vec p = new Vec();
        v.unmapPoint(new Point(x, y), p);
        return p;
    }

    protected Vec at(int x, int y) {
        return at(view, x, y);
    }

    protected double[] worldAt(int x, int y) {
        Vec v = at(x, y);
        return new double[] { v.xRe / v.zRe, v.yRe / v.zRe };
    }

    // ---- reading the construction

    /** the elements of the type, in construction order */
    protected List elements(Class type) {
        return elements(dispatcher, type);
    }

    /** the elements of the type in the dispatcher's construction, in construction order */
    public static List elements(Dispatcher dispatcher, Class type) {
        List found = new ArrayList();
        for (Iterator i = dispatcher.construction.elements.iterator(); i.hasNext();) {
            Object e = i.next();
            if (type.isInstance(e))
                found.add(e);
        }
        return found;
    }

    /** the elements the steps of that name made */
    protected List steps(String step) {
        List found = new ArrayList();
        for (Iterator i = dispatcher.construction.elements.iterator(); i.hasNext();) {
            PGElement e = (PGElement) i.next();
            if (e.algorithm != null && e.algorithm.getClass().getSimpleName().equals(step))
                found.add(e);
        }
        return found;
    }

    /** the element the step of that name made (exactly one) */
    protected PGElement made(String step) {
        List found = steps(step);
        assertTrue("two elements of " + step, found.size() < 2);
        assertTrue("no element of " + step, found.size() == 1);
        return (PGElement) found.get(0);
    }

    protected PointElement point(int index) {
        return (PointElement) elements(PointElement.class).get(index);
    }

    /** the point drawn at the pixel (x, y), give or take one */
    protected PointElement pointAt(int x, int y) {
        for (Iterator i = elements(PointElement.class).iterator(); i.hasNext();) {
            PointElement p = (PointElement) i.next();
            if (near(drawnAt(p), x, y))
                return p;
        }
        throw new AssertionError("no point at " + x + "," + y);
    }

    protected void assertAt(int x, int y, PointElement p) {
        Point s = drawnAt(p);
        assertTrue("point at " + s + ", expected (" + x + "," + y + ")", near(s, x, y));
    }

    /** |(x, y, 1) M (x, y, 1)^T| and the size of its terms (M has complex entries) */
    protected static double[] onConic(ConicCurve m, double x, double y) {
        double[][] re = { { m.a, m.c, m.e }, { m.g, m.i, m.k }, { m.m, m.o, m.q } };
        double[][] im = { { m.b, m.d, m.f }, { m.h, m.j, m.l }, { m.n, m.p, m.r } };
        double[] v = { x, y, 1 };
        double sr = 0, si = 0, size = 0;
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                sr += re[i][j] * v[i] * v[j];
                si += im[i][j] * v[i] * v[j];
                size += Math.hypot(re[i][j], im[i][j]) * Math.abs(v[i] * v[j]);
            }
        return new double[] { Math.hypot(sr, si), size };
    }

    private Point drawnAt(PointElement p) {
        Point s = new Point();
        view.hitTestPoint(p.position, s);
        return s;
    }

    private static boolean near(Point s, int x, int y) {
        return Math.abs(s.x - x) <= 1 && Math.abs(s.y - y) <= 1;
    }
}
