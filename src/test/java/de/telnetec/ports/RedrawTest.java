package de.telnetec.ports;

import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.ui.Messages;
import app.ui.ApplicationWindowRef;
import app.ui.VisibilityMenu;

import de.telnetec.Application;
import de.telnetec.ProgramDriver;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Before;
import org.junit.Test;

/**
 * Tools, commands, animations and settings in the started program, driven as a user drives them
 * (tools chosen as their buttons choose them, mouse events given to the view): what each job makes
 * or changes is painted in the view at once, without a further action. The view is read as Swing
 * paints it, from the last frame it was given.
 */
public class RedrawTest extends ProgramDriver {
    @Before
    public void clear() throws Exception {
        tool("modes.Move()");
        run("actions.ClearAll()");
    }

    @Test(timeout = 60000)
    public void clicksDrawTheirPointsLinesAndIntersections() throws Exception {
        tool("modes.SingleAdd()");
        userClick(100, 100);
        assertPainted(point(last()));
        // a click while the job thread is still busy: its jobs wait behind the refresh of the press
        final CountDownLatch busy = new CountDownLatch(1);
        Dispatcher.displayUpdater.enqueue(new Runnable() {
            public void run() {
                try {
                    busy.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        });
        clickEvents(150, 300);
        busy.countDown();
        waitForJobs();
        assertPainted(point(last()));
        tool("modes.SingleAddHorizontalLine()");
        userClick(300, 150);
        assertPainted(line(last()));
        tool("modes.SingleAddVerticalLine()");
        userClick(400, 250);
        assertPainted(line(last()));
        tool("modes.SingleAddLine()");
        userClick(550, 250);
        assertPainted(line(last(), 550, 250));
        tool("modes.DefineIntersection()");
        userClick(200, 150);
        userClick(400, 300);
        assertEquals(PointElement.class, last().getClass());
        assertPainted(point(last()));
    }

    @Test(timeout = 60000)
    public void conicStepsDrawAtOnce() throws Exception {
        tool("modes.MultiAdd(algorithms.CircleMP)");
        userDrag(150, 150, 210, 150);
        tool("modes.MultiAdd(algorithms.Join)");
        userDrag(50, 270, 300, 270);
        tool("modes.SingleAdd()");
        userClick(450, 60);
        userClick(550, 150);
        userClick(450, 240);
        // the polar of a point, the pole of a line
        tool("modes.Define(algorithms.PolarPoint)");
        userClick(150, 90);
        userClick(450, 60);
        assertPainted(line(last()));
        tool("modes.Define(algorithms.PolarLine)");
        userClick(150, 90);
        userClick(100, 270);
        assertPainted(point(last()));
        // two circles through three points each, and the centre of the first
        tool("modes.Define(algorithms.CircleBy3)");
        userClick(450, 60);
        userClick(550, 150);
        userClick(450, 240);
        assertPainted(circle(450, 60, 550, 150, 450, 240));
        userClick(150, 150);
        userClick(210, 150);
        userClick(50, 270);
        assertPainted(circle(150, 150, 210, 150, 50, 270));
        tool("modes.Define(algorithms.Center)");
        userClick(550, 150);
        assertPainted(point(last()));
        // the parabola of the focus (450, 60) and the line y = 270
        tool("modes.Define(algorithms.ConicParabolaPL)");
        userClick(450, 60);
        userClick(250, 270);
        List parabola = new ArrayList();
        for (int x = 320; x <= 580; x += 20)
            parabola.add(new Point(x, (int) Math.round((69300 - (x - 450) * (x - 450)) / 420.0)));
        assertPainted(parabola);
    }

    /** the images of a point under a translation and a reflection, by Define(Transform) */
    @Test(timeout = 60000)
    public void transformationImagesDrawAtOnce() throws Exception {
        for (String transformation : new String[] { "TrTranslationPP", "TrReflection" }) {
            clear();
            tool("modes.MultiAdd(algorithms.Join)");
            userDrag(100, 250, 400, 250);
            tool("modes.SingleAdd()");
            userClick(250, 200);
            tool("modes.Define(algorithms." + transformation + ")");
            // the translation from A to B, the reflection in the line AB
            userClick(transformation.equals("TrTranslationPP") ? 100 : 300, 250);
            if (transformation.equals("TrTranslationPP"))
                userClick(400, 250);
            tool("modes.Define(algorithms.Transform)");
            userClick(250, 200);
            clickOn(last());
            assertEquals(PointElement.class, last().getClass());
            assertPainted(point(last()));
        }
    }

    @Test(timeout = 60000)
    public void polygonsAreFilledAndFollowTheirVerticesAndPentagonsDrawTheirEdges() throws Exception {
        tool("modes.SingleAdd()");
        int[] corners = { 100, 80, 250, 100, 150, 250, 400, 60, 550, 80, 450, 250 };
        for (int i = 0; i < corners.length; i += 2)
            userClick(corners[i], corners[i + 1]);
        tool("modes.DefineSequence(algorithms.Poly)");
        for (int i = 0; i < 8; i += 2)
            userClick(corners[i % 6], corners[i % 6 + 1]);
        Color fill = ((Polygon2) last()).getAppearance().getFillColor();
        assertShows(fill, 5000);
        // a vertex moves: the fill follows it
        tool("modes.Move()");
        userDrag(250, 100, 300, 60);
        assertShows(fill, 1, near(265, 81));

        tool("modes.DefinePhysicsPolygon(algorithms.Poly)");
        for (int i = 6; i < 14; i += 2)
            userClick(corners[6 + i % 6], corners[6 + i % 6 + 1]);
        assertShows(((Polygon2) last()).getAppearance().getFillColor(), 1, near(450, 130));

        // the five edges of a regular pentagon
        tool("modes.MultiAddRegularPolygon(algorithms.PolygonMP5)");
        userDrag(300, 280, 340, 280);
        List edges = elementsOf(LineSegment.class);
        assertEquals(5, edges.size());
        List quarters = new ArrayList();
        for (int i = 0; i < edges.size(); i++) {
            Point a = screen(((LineSegment) edges.get(i)).startPoint);
            Point b = screen(((LineSegment) edges.get(i)).endPoint);
            quarters.add(new Point((3 * a.x + b.x) / 4, (3 * a.y + b.y) / 4));
        }
        assertPainted(quarters);

        // a polygon read from a file
        tool("modes.Move()");
        run("actions.ClearAll()");
        final File file = new File(RedrawTest.class.getResource("redraw-polygon.cdy").toURI());
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(Application.openFile(file));
            }
        });
        waitForJobs();
        assertShows(((PGElement) elementsOf(Polygon2.class).get(0)).getAppearance().getFillColor(), 3000);
    }

    @Test(timeout = 60000)
    public void anAnimatedPointMovesInTheView() throws Exception {
        tool("modes.MultiAdd(algorithms.CircleMP)");
        userDrag(200, 150, 280, 150);
        tool("modes.SingleAdd()");
        userClick(200, 70);
        PGElement point = last();
        assertPainted(point(point));
        tool("modes.AnimationModeNew()");
        userClick(200, 70);
        // the point runs along the circle: it leaves its place in the view
        for (int i = 0; i < 250 && screen(point.getPosition()).distance(200, 70) < 12; i++)
            Thread.sleep(20);
        assertTrue(screen(point.getPosition()).distance(200, 70) >= 12);
        assertShows(Color.black, -1, near(200, 70));
    }

    @Test(timeout = 60000)
    public void thePopupMenusVisibilityEntryHidesAtOnce() throws Exception {
        tool("modes.SingleAdd()");
        userClick(300, 150);
        assertPainted(point(last()));
        tool("modes.Move()");
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                    view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
                            InputEvent.BUTTON3_MASK, 300, 150, 1, true, MouseEvent.BUTTON3));
            }
        });
        waitForJobs();
        JPopupMenu popup = (JPopupMenu) showing(JPopupMenu.class);
        final Component[] levels = ((VisibilityMenu) find(popup, VisibilityMenu.class)).getMenuComponents();
        BufferedImage before = settled();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ((JMenuItem) levels[2]).doClick();
            }
        });
        assertEquals(0.0, last().appearance.getOpacity(), 1e-9);
        assertChanges(before, near(300, 150));
    }

    @Test(timeout = 60000)
    public void undoOfAMoveAndAMacroButtonShowAtOnce() throws Exception {
        tool("modes.SingleAdd()");
        userClick(300, 150);
        PGElement a = last();
        tool("modes.Move()");
        userDrag(300, 150, 400, 200);
        assertPainted(point(a));
        run("actions.Undo()");
        assertPainted(point(a));
        assertShows(Color.black, -1, near(400, 200));

        final String script = "moveto(" + a.getName() + ", [0, 0])";
        onJobThread(new Runnable() {
            public void run() {
                dispatcher.getScriptEngine().addScript(script, "To 0 0", "customActionScripts",
                        "de.telnetec.geometry.formula.CindyScriptCompiler");
            }
        });
        run(dispatcher.menuBuilder.getItems(dispatcher.getMacroScripts(), false)[0].getName2());
        assertTrue(screen(a.getPosition()).distance(300, 150) > 10);
        assertPainted(point(a));
        assertShows(Color.black, -1, near(300, 150));
    }

    @Test(timeout = 60000)
    public void aNewPointFormatShowsInTheTextView() throws Exception {
        tool("modes.SingleAdd()");
        userClick(300, 150);
        Collection before = windows();
        run("actions.OpenPort(TextPort)");
        ApplicationWindowRef opened = null;
        for (Iterator i = windows().iterator(); i.hasNext();) {
            ApplicationWindowRef ref = (ApplicationWindowRef) i.next();
            if (!before.contains(ref))
                opened = ref;
        }
        final Component text = opened.getViewPort();
        BufferedImage old = paint(text);
        JMenuItem homogeneous = null;
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenuItem item = item(frame.getJMenuBar().getMenu(i), Messages.translate("pointFormat1"));
            if (item != null)
                homogeneous = item;
        }
        final JMenuItem choice = homogeneous;
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                choice.doClick();
            }
        });
        for (int i = 0; i < 100 && same(old, paint(text)); i++) {
            Thread.sleep(20);
            waitForJobs();
        }
        boolean changed = !same(old, paint(text));
        run("actions.CloseWindow()", opened.getFrame());
        assertTrue("the text view keeps the old format", changed);
    }

    // ---- the user's actions

    /** the tool of the definition becomes the current one, as its toolbar button makes it */
    private static void tool(String definition) throws Exception {
        final Object mode = dispatcher.menuBuilder.getMode(definition, null);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                dispatcher.primaryMode.setValue(mode);
            }
        });
        waitForJobs();
    }

    /** a click with the left button at the pixel (x, y) of the main view */
    private static void userClick(int x, int y) throws Exception {
        clickEvents(x, y);
        waitForJobs();
    }

    private static void clickEvents(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, x, y);
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        mouse(MouseEvent.MOUSE_CLICKED, x, y);
    }

    /** press at a, drag to b and release there */
    private static void userDrag(int ax, int ay, int bx, int by) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, ax, ay);
        mouse(MouseEvent.MOUSE_PRESSED, ax, ay);
        for (int i = 1; i <= 4; i++)
            mouse(MouseEvent.MOUSE_DRAGGED, ax + (bx - ax) * i / 4, ay + (by - ay) * i / 4);
        mouse(MouseEvent.MOUSE_RELEASED, bx, by);
        waitForJobs();
    }

    private static void mouse(final int id, final int x, final int y) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                boolean down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED;
                view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(),
                        down ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, id == MouseEvent.MOUSE_MOVED ? 0 : 1,
                        false, id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
            }
        });
    }

    /** a click on the element's button */
    private static void clickOn(final PGElement e) throws Exception {
        final Point[] at = new Point[1];
        for (int i = 0; i < 100 && at[0] == null; i++, Thread.sleep(20))
            onJobThread(new Runnable() {
            public void run() {
                for (int x = 0; x < view.getWidth() && at[0] == null; x += 4)
                    for (int y = 0; y < view.getHeight() && at[0] == null; y += 4) {
                        BasePort hit = view.getDrawableAt(x, y);
                        if (hit != null && hit.element == e)
                            at[0] = new Point(x, y);
                    }
                }
            });
        userClick(at[0].x, at[0].y);
    }

    // ---- the view as it is shown

    /** the last element of the construction */
    private static PGElement last() {
        List all = elements();
        return (PGElement) all.get(all.size() - 1);
    }

    /** the pixel of the main view that shows the homogeneous point */
    private static Point screen(Vec v) {
        Point p = new Point();
        view.toScreen(new Vec(v.xRe / v.zRe, v.yRe / v.zRe, 1), p);
        return p;
    }

    /** the pixel that shows the point element */
    private static List point(PGElement p) {
        List at = new ArrayList();
        at.add(screen(p.getPosition()));
        return at;
    }

    /** pixels of the view every 10 pixels along the line element, up to 50 from the pixel (x, y) on it */
    private static List line(PGElement line, int x, int y) {
        List all = line(line), at = new ArrayList();
        Point a = (Point) all.get(0), b = (Point) all.get(all.size() - 1);
        double dx = b.x - a.x, dy = b.y - a.y, d = Math.hypot(dx, dy);
        for (int t = -50; t <= 50; t += 10)
            at.add(new Point((int) Math.round(x + dx * t / d), (int) Math.round(y + dy * t / d)));
        return at;
    }

    /** pixels of the view every 20 pixels along the line element, a margin in from the edges */
    private static List line(PGElement line) {
        Vec l = line.getPosition();
        double n = l.xRe * l.xRe + l.yRe * l.yRe;
        Vec foot = new Vec(-l.xRe * l.zRe / n, -l.yRe * l.zRe / n, 1);
        Point a = screen(foot);
        Point b = screen(new Vec(foot.xRe - l.yRe / Math.sqrt(n), foot.yRe + l.xRe / Math.sqrt(n), 1));
        double dx = b.x - a.x, dy = b.y - a.y, d = Math.hypot(dx, dy);
        List at = new ArrayList();
        for (int t = -2000; t <= 2000; t += 20) {
            int x = (int) Math.round(a.x + dx * t / d), y = (int) Math.round(a.y + dy * t / d);
            if (x > 5 && y > 5 && x < view.getWidth() - 5 && y < view.getHeight() - 5)
                at.add(new Point(x, y));
        }
        assertTrue("the line misses the view", at.size() > 5);
        return at;
    }

    /** 24 pixels of the circle through three pixels of the view that lie in it */
    private static List circle(double ax, double ay, double bx, double by, double cx, double cy) {
        double d = 2 * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
        double ux = ((ax * ax + ay * ay) * (by - cy) + (bx * bx + by * by) * (cy - ay) + (cx * cx + cy * cy) * (ay - by)) / d;
        double uy = ((ax * ax + ay * ay) * (cx - bx) + (bx * bx + by * by) * (ax - cx) + (cx * cx + cy * cy) * (bx - ax)) / d;
        double r = Math.hypot(ax - ux, ay - uy);
        List at = new ArrayList();
        for (int i = 0; i < 24; i++) {
            int x = (int) Math.round(ux + r * Math.cos(i * Math.PI / 12)), y = (int) Math.round(uy + r * Math.sin(i * Math.PI / 12));
            if (x > 5 && y > 5 && x < view.getWidth() - 5 && y < view.getHeight() - 5)
                at.add(new Point(x, y));
        }
        return at;
    }

    /** the main view as Swing paints it: the last frame it was given */
    private static BufferedImage shown() throws Exception {
        return paint(view);
    }

    private static BufferedImage paint(final Component c) throws Exception {
        final BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Graphics g = image.getGraphics();
                c.paint(g);
                g.dispose();
            }
        });
        return image;
    }

    private static boolean same(BufferedImage a, BufferedImage b) {
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++)
                if (a.getRGB(x, y) != b.getRGB(x, y))
                    return false;
        return true;
    }

    /** the pixels of the image in the box (x0, y0, x1, y1), or all, close to the colour */
    private static int count(BufferedImage image, Color c, int... box) {
        int x0 = box.length > 0 ? box[0] : 0, y0 = box.length > 0 ? box[1] : 0;
        int x1 = box.length > 0 ? box[2] : image.getWidth(), y1 = box.length > 0 ? box[3] : image.getHeight();
        int n = 0;
        for (int x = Math.max(x0, 0); x < Math.min(x1, image.getWidth()); x++)
            for (int y = Math.max(y0, 0); y < Math.min(y1, image.getHeight()); y++) {
                Color p = new Color(image.getRGB(x, y));
                if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
                        + Math.abs(p.getBlue() - c.getBlue()) < 120)
                    n++;
            }
        return n;
    }

    /** the box of 7 x 7 pixels about (x, y) */
    private static int[] near(int x, int y) {
        return new int[] { x - 3, y - 3, x + 4, y + 4 };
    }

    /**
     * Waits (at most about two seconds) until the view shows at least n pixels of the colour (in
     * the box, if given); a negative n: at most -n - 1 of them.
     */
    private static void assertShows(Color c, int n, int... box) throws Exception {
        int now = -1;
        for (int i = 0; i < 100; i++) {
            waitForJobs();
            now = count(shown(), c, box);
            if (n >= 0 ? now >= n : now <= -n - 1)
                return;
            Thread.sleep(20);
        }
        fail("the view shows " + now + " pixels of " + c + (n >= 0 ? ", expected at least " + n
                : ", expected at most " + (-n - 1)));
    }

    /** waits (at most about two seconds) until the view paints (anything but white) at 9 in 10 of the pixels */
    private static void assertPainted(List at) throws Exception {
        int painted = 0;
        for (int i = 0; i < 100; i++) {
            waitForJobs();
            BufferedImage image = shown();
            painted = 0;
            for (int k = 0; k < at.size(); k++) {
                Point p = (Point) at.get(k);
                if (count(image, Color.white, p.x - 2, p.y - 2, p.x + 3, p.y + 3) < 25)
                    painted++;
            }
            if (painted * 10 >= at.size() * 9)
                return;
            Thread.sleep(20);
        }
        fail("the view paints " + painted + " of " + at);
    }

    /** the view once the frames asked for have been painted */
    private static BufferedImage settled() throws Exception {
        for (int i = 0; i < 3; i++)
            waitForJobs();
        return shown();
    }

    /** waits (at most about two seconds) until the view shows another picture in the box */
    private static void assertChanges(BufferedImage before, int... box) throws Exception {
        for (int i = 0; i < 100; i++) {
            waitForJobs();
            BufferedImage now = shown();
            for (int x = box[0]; x < box[2]; x++)
                for (int y = box[1]; y < box[3]; y++)
                    if (now.getRGB(x, y) != before.getRGB(x, y))
                        return;
            Thread.sleep(20);
        }
        fail("the view keeps its picture");
    }

    /** the item of that text in the menu or its submenus */
    private static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                JMenuItem found = item((JMenu) c, text);
                if (found != null)
                    return found;
            } else if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        }
        return null;
    }
}
