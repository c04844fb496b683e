/*
 * Maps both ends through the shared segment code and draws nothing if that fails. The gradient's
 * two anchor points are then placed along the mapped segment, and the whole segment is stroked
 * under that paint with the style's stroke at the given width.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A segment whose colour runs from the current colour to the fill colour
 * (op 36). direction 0 runs from a to b, otherwise from b to a; offset and
 * range (in percent of the segment) say where the run starts and how long
 * it is.
 */
public class GradientLineCommand extends SegmentCommand {
    private LineStyle style;
    private int width;
    private int direction;
    private int offset;
    private int range;

    public static GradientLineCommand create(Vec a, Vec b, LineStyle style, int width, int direction, int offset,
        int range) {
        GradientLineCommand c = new GradientLineCommand();
        c.update(a, b, style, width, direction, offset, range);
        return c;
    }

    public void update(Vec a, Vec b, LineStyle style, int width, int direction, int offset, int range) {
        setEnds(a, b);
        this.style = style;
        this.width = width;
        this.direction = direction;
        this.offset = offset;
        this.range = range;
    }

    public int getType() {
        return 36;
    }

    public PortCommand copyCommand() {
        return create(a, b, style, width, direction, offset, range);
    }

    public void copyFrom(PortCommand other) {
        GradientLineCommand o = (GradientLineCommand) other;
        update(o.a, o.b, o.style, o.width, o.direction, o.offset, o.range);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        if (!endsOnScreen(d, s0, s1)) {
            return;
        }
        // For a nonzero direction the ends swap, so the colour runs from b's screen point and
        // offset and range are measured from b.
        if (direction != 0) {
            Point2D.Double t = s0;
            s0 = s1;
            s1 = t;
        }
        // Offset 20 and range 50 give f0 = 0.2 and f1 = 0.7: the current colour holds up to 20% of
        // the way, then turns into the fill colour by 70%. A range of 0 or below counts as 100, so
        // f1 can pass 1.0 and the run then ends beyond the far end.
        double f0 = offset / 100.0;
        double f1 = f0 + (range <= 0 ? 100 : range) / 100.0;
        Point2D.Double p0 = new Point2D.Double(s0.x + (s1.x - s0.x) * f0, s0.y + (s1.y - s0.y) * f0);
        Point2D.Double p1 = new Point2D.Double(s0.x + (s1.x - s0.x) * f1, s0.y + (s1.y - s0.y) * f1);
        d.applyStroke(g);
        Color from = d.color;
        Color to = d.fillColor;
        g.setPaint(new GradientPaint(p0, from, p1, to));
        // Replaces the stroke applyStroke just set with one of the given width; a null style
        // counts as solid.
        g.setStroke((style != null ? style : LineStyle.SOLID).createStroke(width));
        g.draw(new Line2D.Double(s0, s1));
        // Restores the current colour as the paint, so commands drawn later are not painted with
        // this gradient.
        g.setPaint(from);
    }
}
