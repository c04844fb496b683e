package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Shows, while a tool waits for the second of two lines, which of the four
 * angles at their meet the tool will take: the one between the ray of the
 * first line towards the first pick and the ray of the second line towards
 * the mouse. It paints the two rays, the arc of the angle and its bisector
 * over the port; with setActive(true) the arc gets an arrow head showing the
 * sense of turning.
 */
public class BisectorPreview implements Drawable {
    /** the meet of the lines and the unit directions of the rays, in world coordinates */
    private double px;
    private double py;
    private double u1x;
    private double u1y;
    private double u2x;
    private double u2y;
    private boolean valid;
    private boolean active;
    private int orientation = 1;

    public BisectorPreview() {
    }

    /** shows the sense of turning (rotation tools) */
    public void setActive(boolean b) {
        active = b;
    }

    /**
     * Takes the angle between line a (towards the world point pa) and line b
     * (towards pb). Returns the order AngularBisector needs to give the
     * bisector of that angle: 0 when the cross product of the ray of a and the
     * ray of b (world coordinates) is negative, a counterclockwise turn on the
     * screen; else 1.
     */
    public int updatePreview(ViewPort port, PGElement a, PGElement b, Vec pa, Vec pb) {
        Vec la = a.getCoordinates();
        Vec lb = b.getCoordinates();
        valid = false;
        double x = la.yRe * lb.zRe - la.zRe * lb.yRe;
        double y = la.zRe * lb.xRe - la.xRe * lb.zRe;
        double z = la.xRe * lb.yRe - la.yRe * lb.xRe;
        if (Math.abs(z) < 1e-12) {
            return 0; // parallel lines have no angle
        }
        px = x / z;
        py = y / z;
        double[] d1 = direction(la);
        double[] d2 = direction(lb);
        if (d1 == null || d2 == null) {
            return 0;
        }
        // the rays: the directions turned towards the picks
        toward(d1, pa);
        toward(d2, pb);
        u1x = d1[0];
        u1y = d1[1];
        u2x = d2[0];
        u2y = d2[1];
        orientation = u1x * u2y - u1y * u2x >= 0 ? 1 : -1;
        valid = true;
        return orientation == 1 ? 1 : 0;
    }

    /** the sense of the angle from the ray of a to the ray of b: 1 counterclockwise, -1 clockwise */
    public int computeDirection(ViewPort port, PGElement a, PGElement b, Vec pa, Vec pb) {
        updatePreview(port, a, b, pa, pb);
        return orientation;
    }

    /**
     * The orientation the rotation tool hands to TrRotationLL, so that it mirrors in the bisector
     * between the two rays: 1 when the turn from the ray of a to the ray of b is counterclockwise
     * on the screen (a negative cross product of the rays in world coordinates), else -1.
     */
    public int computeOrientation(ViewPort port, PGElement a, PGElement b, Vec pa, Vec pb) {
        return -computeDirection(port, a, b, pa, pb);
    }

    /** the unit direction (b, -a) of the line (a, b, c) */
    private static double[] direction(Vec l) {
        double n = Math.hypot(l.xRe, l.yRe);
        if (n < 1e-12) {
            return null;
        }
        return new double[] {l.yRe / n, -l.xRe / n};
    }

    /** turns d towards the world point p seen from the meet; false if it had to be turned */
    private boolean toward(double[] d, Vec p) {
        if (Math.abs(p.zRe) < 1e-12) {
            return true;
        }
        double dx = p.xRe / p.zRe - px;
        double dy = p.yRe / p.zRe - py;
        if (dx * d[0] + dy * d[1] < 0) {
            d[0] = -d[0];
            d[1] = -d[1];
            return false;
        }
        return true;
    }

    public void paintBefore(Graphics2D g, ViewPort port) {
    }

    public void paintAfter(Graphics2D g, ViewPort port) {
        if (!valid) {
            return;
        }
        PortDelegate d = port.getInspector();
        Point2D.Double c = new Point2D.Double();
        Point2D.Double e1 = new Point2D.Double();
        Point2D.Double e2 = new Point2D.Double();
        Vec w = new Vec(px, py, 1.0);
        if (!d.toScreen(w, c)) {
            return;
        }
        // the rays, 60 pixels long whatever the zoom
        w.set(px + u1x, py + u1y, 1.0);
        d.toScreen(w, e1);
        w.set(px + u2x, py + u2y, 1.0);
        d.toScreen(w, e2);
        double a1 = Math.atan2(-(e1.y - c.y), e1.x - c.x);
        double a2 = Math.atan2(-(e2.y - c.y), e2.x - c.x);
        double r = 60;
        Point2D.Double r1 = new Point2D.Double(c.x + r * Math.cos(a1), c.y - r * Math.sin(a1));
        Point2D.Double r2 = new Point2D.Double(c.x + r * Math.cos(a2), c.y - r * Math.sin(a2));
        double sweep = a2 - a1;
        while (sweep > Math.PI) {
            sweep -= 2 * Math.PI;
        }
        while (sweep < -Math.PI) {
            sweep += 2 * Math.PI;
        }
        g.setColor(new Color(200, 0, 0));
        g.setStroke(new BasicStroke(2f));
        g.draw(new Line2D.Double(c, r1));
        g.draw(new Line2D.Double(c, r2));
        double ar = 30;
        g.draw(new Arc2D.Double(c.x - ar, c.y - ar, 2 * ar, 2 * ar, Math.toDegrees(a1), Math.toDegrees(sweep), Arc2D.OPEN));
        // the bisector of the angle
        double ab = a1 + sweep / 2;
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f));
        g.draw(new Line2D.Double(c.x - r * Math.cos(ab), c.y + r * Math.sin(ab), c.x + r * Math.cos(ab), c.y - r * Math.sin(ab)));
        if (active) {
            // arrow head at the end of the arc, pointing along the sense of turning
            double ex = c.x + ar * Math.cos(a2);
            double ey = c.y - ar * Math.sin(a2);
            double t = a2 + (sweep >= 0 ? Math.PI / 2 : -Math.PI / 2);
            double tx = Math.cos(t);
            double ty = -Math.sin(t);
            GeneralPath head = new GeneralPath();
            head.moveTo((float) ex, (float) ey);
            head.lineTo((float) (ex - 8 * tx - 4 * ty), (float) (ey - 8 * ty + 4 * tx));
            head.lineTo((float) (ex - 8 * tx + 4 * ty), (float) (ey - 8 * ty - 4 * tx));
            head.closePath();
            g.setStroke(new BasicStroke(1f));
            g.fill(head);
        }
    }
}
