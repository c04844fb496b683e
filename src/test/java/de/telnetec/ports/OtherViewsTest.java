package de.telnetec.ports;

import static de.telnetec.modes.ToolDriver.onJobThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.ApplicationWindowRef;

import de.telnetec.ProgramDriver;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The views of the Windows menu besides the Euclidean and hyperbolic ones (under Xvfb): the
 * program is started, a line through two points is drawn in the main view, and each view is
 * opened as its menu item opens it.
 */
public class OtherViewsTest extends ProgramDriver {
    @Before
    public void construction() throws Exception {
        run("actions.ClearAll()");
        join(100, 100, 220, 160);
        assertEquals(3, elementsOf(PGElement.class).size());
    }

    /** a point added by a click lies on the sphere under the click; a line joins two points there */
    @Test(timeout = 60000)
    public void sphericalViewAddsAndJoinsPointsOnTheSphere() throws Exception {
        SphericalPort v = (SphericalPort) open("actions.OpenPort(SphericalPort)");
        drag("modes.SingleAdd()", v, 250, 150, 250, 150);
        List points = elementsOf(PointElement.class);
        assertEquals(3, points.size());
        Vec p = ((Segment2) points.get(2)).position;
        // the unit vector of the point is the front point of the sphere under the pixel
        double u = (250 - v.view.center.x) / v.view.radius;
        double w = (150 - v.view.center.y) / v.view.radius;
        double n = Math.sqrt(p.xRe * p.xRe + p.yRe * p.yRe + p.zRe * p.zRe) * Math.signum(p.zRe);
        assertEquals(u, p.xRe / n, 1e-9);
        assertEquals(w, p.yRe / n, 1e-9);
        assertEquals(Math.sqrt(1 - u * u - w * w), p.zRe / n, 1e-9);
        // and it is drawn at the pixel of the click
        Vector2 s = new Vector2();
        assertTrue(v.hitTest(p, s));
        assertEquals(250, s.x, 1e-6);
        assertEquals(150, s.y, 1e-6);
        assertEquals(((PGElement) points.get(2)).getColor().getRGB(), paint(v).getRGB(250, 150));

        // the join tool in the spherical view: a line through the two new points
        drag("modes.MultiAdd(algorithms.Join)", v, 150, 300, 300, 320);
        List lines = elementsOf(LineElement.class);
        assertEquals(2, lines.size());
        Vec l = ((Segment2) lines.get(1)).position;
        points = elementsOf(PointElement.class);
        assertEquals(5, points.size());
        for (int i = 3; i < 5; i++) {
            Vec q = ((Segment2) points.get(i)).position;
            assertEquals(0, (l.xRe * q.xRe + l.yRe * q.yRe + l.zRe * q.zRe) / l.norm() / q.norm(), 1e-9);
        }
    }

    /** the text view lists the elements: one row each, in construction order, with its marker */
    @Test(timeout = 60000)
    public void textViewListsTheElements() throws Exception {
        TextPort v = (TextPort) open("actions.OpenPort(TextPort)");
        BufferedImage img = paint(v);
        List all = elementsOf(PGElement.class);
        for (int i = 0; i < all.size(); i++) {
            PGElement e = (PGElement) all.get(i);
            PointPort row = (PointPort) v.getDrawable(e);
            assertNotNull(row);
            assertEquals(v.headerHeight + (i + 1) * TextPort.rowHeight, row.centerY);
            // the marker in front of the row: the element's colour, the highlight while selected
            int rgb = (e.isSelected() ? v.background.getHighlight() : e.getColor()).getRGB();
            assertEquals(rgb, img.getRGB(row.centerX, row.centerY - TextPort.ascent / 2));
        }
    }

    /**
     * The polar views show the dual picture: the line AB is drawn as a point (its pole), and the
     * points A and B as lines (their polars) that meet there.
     */
    @Test(timeout = 60000)
    public void polarViewsShowThePoleOfTheLineOnThePolarsOfItsPoints() throws Exception {
        for (String command : new String[] { "actions.OpenPolarPort(EuclideanPort)", "actions.OpenPolarPort(SphericalPort)" }) {
            ViewPort v = open(command);
            assertTrue(v.isPolar());
            PGElement line = (PGElement) elementsOf(LineElement.class).get(0);
            Vector2 s = new Vector2();
            assertTrue(v.hitTest(((Segment2) line).position, s));
            int x = (int) Math.round(s.x);
            int y = (int) Math.round(s.y);
            assertTrue(v.getDrawable(line).hits(x, y));
            for (Iterator i = elementsOf(PointElement.class).iterator(); i.hasNext();) {
                PGElement p = (PGElement) i.next();
                assertTrue(command, v.getDrawable(p).hits(x, y));
                assertTrue(command, !v.getDrawable(p).hits(x + 30, y + 30));
            }
            assertEquals(line.getColor().getRGB(), paint(v).getRGB(x, y));
        }
    }

    /** opens the view as the Windows menu item does; answers the view of the new window */
    static ViewPort open(String command) throws Exception {
        Collection before = windows();
        run(command);
        ViewPort opened = null;
        for (Iterator i = windows().iterator(); i.hasNext();) {
            ApplicationWindowRef ref = (ApplicationWindowRef) i.next();
            if (!before.contains(ref))
                opened = ref.getViewPort();
        }
        assertNotNull(command, opened);
        return opened;
    }

    /** the view's picture, painted on the job thread */
    private static BufferedImage paint(final ViewPort v) {
        final BufferedImage img = new BufferedImage(v.getWidth(), v.getHeight(), BufferedImage.TYPE_INT_RGB);
        onJobThread(new Runnable() {
            public void run() {
                Graphics2D g = img.createGraphics();
                v.paintBase(g);
                v.drawContents(g);
                g.dispose();
            }
        });
        return img;
    }
}
