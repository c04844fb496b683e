package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The coordinate mapping of a Euclidean view, picking an element at a
 * screen point, and replaying recorded drawing commands onto a view.
 */
public class PortsTest {
    private static EuclideanPort port() {
        app.ui.Preferences.loadDefault();
        EuclideanPort port = new EuclideanPort();
        port.setSize(680, 350);
        return port;
    }

    @Test
    public void screenToWorldAndBackAfterZoom() {
        EuclideanPort port = port();
        Vector2 center = port.view.center;
        Vec fixed = new Vec(0, 0, 1);
        port.unmapCoordinates(center.x, center.y, fixed);
        Vec a = new Vec(0, 0, 1);
        Vec b = new Vec(0, 0, 1);
        port.unmapCoordinates(center.x, center.y, a);
        port.unmapCoordinates(center.x + 50, center.y, b);
        double before = b.xRe / b.zRe - a.xRe / a.zRe;

        port.scaleAbout(center, 2.0);

        // the point under the centre stays, distances in the world halve
        port.unmapCoordinates(center.x, center.y, a);
        port.unmapCoordinates(center.x + 50, center.y, b);
        assertEquals(fixed.xRe / fixed.zRe, a.xRe / a.zRe, 1e-9);
        assertEquals(fixed.yRe / fixed.zRe, a.yRe / a.zRe, 1e-9);
        assertEquals(before / 2, b.xRe / b.zRe - a.xRe / a.zRe, 1e-9);

        // screen -> world -> screen gives the pixel back
        Vec w = new Vec(0, 0, 1);
        port.unmapCoordinates(123, 45, w);
        Vector2 s = new Vector2();
        assertTrue(port.hitTest(w, s));
        assertEquals(123, s.x, 1e-9);
        assertEquals(45, s.y, 1e-9);
        // and the stored y points down, as the pixels' y does (scripts and files show it negated)
        port.unmapCoordinates(123, 40, b);
        assertTrue(b.yRe / b.zRe < w.yRe / w.zRe);
    }

    @Test
    public void originAttributesSetTheCoordinateTheyRead() {
        EuclideanPort port = port();
        port.attach(new Dispatcher());
        // as an applet parameter named by the key reaches the view (ViewPort.restore)
        port.setAttributeByName("320", "100");
        port.setAttributeByName("321", "50");
        assertEquals(100, port.view.origin.x, 1e-9);
        assertEquals(50, port.view.origin.y, 1e-9);
    }

    @Test
    public void elementPickedAtScreenPoint() {
        EuclideanPort port = port();
        PointElement p = new PointElement(new Dispatcher());
        p.position.set(2, 1, 1);
        // as the construction registers it: only active elements are picked
        p.setActive(true);
        port.addElementDrawable(p);
        Vector2 s = new Vector2();
        assertTrue(port.hitTest(p.position, s));

        assertSame(p, port.getDrawableAt((int) Math.round(s.x), (int) Math.round(s.y)).element);
        assertNull(port.getDrawableAt((int) Math.round(s.x) + 40, (int) Math.round(s.y)));
    }

    @Test
    public void recordedCommandReplaysOntoView() {
        EuclideanPort port = port();
        DrawBuffer buffer = new DrawBuffer();
        buffer.setPenColor(Color.red);
        buffer.setPointSize(4);
        buffer.drawPoint(new Vec(2, 1, 1), null);

        BufferedImage img = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        buffer.renderTo(port.getInspector(), g);
        g.dispose();

        Vector2 s = new Vector2();
        assertTrue(port.hitTest(new Vec(2, 1, 1), s));
        assertEquals(Color.red.getRGB(), img.getRGB((int) Math.round(s.x), (int) Math.round(s.y)));
        // nothing else was painted
        assertEquals(Color.black.getRGB(), img.getRGB(5, 5));
    }

    @Test
    public void segmentRecordedWhereTheFrameBeforeHadACurveReplays() {
        EuclideanPort port = port();
        DrawBuffer buffer = new DrawBuffer();
        buffer.setPenColor(Color.red);
        buffer.addBezier(new Vec(-2, 0, 1), new Vec(0, 2, 1), new Vec(2, 0, 1), 0);
        // the next frame records a segment where the curve was
        buffer.flush();
        buffer.setPenColor(Color.red);
        buffer.addLineSegment(new Vec(-2, 1, 1), new Vec(2, 1, 1), false, null);

        BufferedImage img = new BufferedImage(680, 350, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        buffer.renderTo(port.getInspector(), g);
        g.dispose();

        Vector2 s = new Vector2();
        assertTrue(port.hitTest(new Vec(0, 1, 1), s));
        assertEquals(Color.red.getRGB(), img.getRGB((int) Math.round(s.x), (int) Math.round(s.y)));
    }
}
