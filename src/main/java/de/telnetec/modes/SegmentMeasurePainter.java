/*
 * Paints a measuring ruler between two points on Euclidean views. setStartPoint and setEndPoint
 * project world points to screen pixels and keep world copies. paintAfter draws a shaded band
 * around the screen segment, tick crosses every scale step along it, and the distance measured by
 * the construction context as text near the midpoint. One shared instance from getInstance holds
 * these points and the context, so its setters must run before painting, and all users share that
 * state.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ConstructionContext;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.CoordinateMapper;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Drawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

class SegmentMeasurePainter implements Drawable {

    private Point startPoint = new Point();
    private Point endPoint = new Point();
    /**
     * Reused on each paint; only its four corner arrays are rewritten.
     */
    private Polygon p = new Polygon(new int[] {0,0,0,0}, new int[] {0,0,0,0}, 4);
    private Complex cx = new Complex();

    private static SegmentMeasurePainter instance = new SegmentMeasurePainter();

    private Vec start = new Vec(0.0, 0.0, 0.0);
    private Vec end = new Vec(0.0, 0.0, 0.0);

    /**
     * Distances are measured with this context, which is DEFAULT until setContext replaces it.
     */
    ConstructionContext context = ConstructionContext.DEFAULT;

    public void setContext(ConstructionContext context) {
        this.context = context;
    }

    public void paintBefore(Graphics2D g2, ViewPort dc) {
    }

    public void paintAfter(Graphics2D g2, ViewPort dc) {
        // Other view types draw nothing.
        if(dc instanceof EuclideanPort ) {
            double dx = endPoint.x - startPoint.x;
            double dy = endPoint.y - startPoint.y;
            double l = Math.sqrt(dx * dx + dy * dy);

            // just to be sure
            if (l == 0) {
                // Equal screen endpoints give no direction, so nothing is drawn rather than
                // dividing by zero.
                return;
            }

            dx /= l;
            dy /= l;
            // The view scale s sets the pixel spacing of the ticks. The band also extends half of
            // s past each end.
            double s = ((EuclideanPort) dc).view.scale;

            // surrounding convex polygon
            double sdx = s * dx;
            double sdy = s * dy;
            // Corners lie 4 pixels to each side of the segment, measured along the perpendicular
            // (-dy, dx), and s / 2 pixels beyond each endpoint. Example: a horizontal segment from
            // (0, 0) to (100, 0) with s = 20 gives corners (-10, 4), (110, 4), (110, -4) and (-10,
            // -4).
            p.xpoints[0] = (int) (startPoint.x - 4 * dy - sdx / 2);
            p.xpoints[1] = (int) (endPoint.x - 4 * dy + sdx / 2);
            p.xpoints[2] = (int) (endPoint.x + 4 * dy + sdx / 2);
            p.xpoints[3] = (int) (startPoint.x + 4 * dy - sdx / 2);
            p.ypoints[0] = (int) (startPoint.y + 4 * dx - sdy / 2);
            p.ypoints[1] = (int) (endPoint.y + 4 * dx + sdy / 2);
            p.ypoints[2] = (int) (endPoint.y - 4 * dx + sdy / 2);
            p.ypoints[3] = (int) (startPoint.y - 4 * dx - sdy / 2);

            g2.setColor(new Color(1, 1, 0.6f));
            g2.fillPolygon(p.xpoints, p.ypoints, p.npoints);
            g2.setColor(new Color(0.4f, 0.4f, 0.4f));
            g2.drawPolygon(p.xpoints, p.ypoints, p.npoints);

            // the lines
            g2.setColor(Color.black);
            // Each tick is a small cross of two one-pixel diagonals at i * s pixels from the
            // start. The loop runs while i * s < l + s / 2, so with s = 20 and l = 50 ticks fall
            // at 20 and 40. A tick less than half a step past the end is still drawn.
            int i = 1;
            while (i * s < l + s / 2) {
                g2.drawLine((int) (startPoint.x + i * sdx + .5), (int) (startPoint.y + i * sdy + .5), (int) (startPoint.x + i * sdx - .5), (int) (startPoint.y + i
                        * sdy - .5));
                g2.drawLine((int) (startPoint.x + i * sdx - .5), (int) (startPoint.y + i * sdy + .5), (int) (startPoint.x + i * sdx + .5), (int) (startPoint.y + i
                        * sdy - .5));
                i++;
            }

            // Text
            int dhor = 10, dvert;

            // The label sits 10 pixels right of the midpoint. It goes 10 pixels above when dx and
            // dy share a sign, otherwise 20 pixels below.
            if (dx * dy > 0)
                dvert = -10;
            else
                dvert = 20;

            // The text uses the stored world points, not the projected pixels.
            context.measureDistance(start, end, cx);
            g2.drawString(cx.format(), (int) ((startPoint.x + endPoint.x) / 2.0 + dhor), (int) ((startPoint.y + endPoint.y) / 2.0 + dvert));
        }
    }

    public static SegmentMeasurePainter getInstance () {
        return instance;
    }

    public void setStartPoint (Vec p, CoordinateMapper c) {
        // Projects into the reused startPoint and copies the world point into start for the
        // measurement; setEndPoint does the same for the end.
        c.project(p, startPoint);
        start.assign(p);
    }
    public void setEndPoint (Vec p, CoordinateMapper c) {
        c.project(p, endPoint);
        end.assign(p);
    }
}
