/*
 * Draws a segment as repeated marks on the screen: the ends are mapped through the delegate, a
 * unit direction is taken between them, and a mark is set every step pixels from half a step in,
 * with the style's mark choosing ticks, arrow heads or filled dots.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A segment drawn as a row of marks (op 29): dots, ticks or arrow heads
 * every PatternStyle.distance pixels; pattern is the mark size in pixels.
 */
public class PatternLineCommand extends SegmentCommand {
    private PatternStyle style;
    private int width;
    private int pattern;

    public static PatternLineCommand create(Vec a, Vec b, PatternStyle style, int width, int pattern) {
        PatternLineCommand c = new PatternLineCommand();
        c.update(a, b, style, width, pattern);
        return c;
    }

    public void update(Vec a, Vec b, PatternStyle style, int width, int pattern) {
        setEnds(a, b);
        this.style = style;
        this.width = width;
        this.pattern = pattern;
    }

    public int getType() {
        return 29;
    }

    public PortCommand copyCommand() {
        return create(a, b, style, width, pattern);
    }

    public void copyFrom(PortCommand other) {
        PatternLineCommand o = (PatternLineCommand) other;
        update(o.a, o.b, o.style, o.width, o.pattern);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        if (!endsOnScreen(d, s0, s1)) {
            return;
        }
        double len = s0.distance(s1);
        // Skips a segment shorter than 1e-9 pixels, which also keeps the division for the unit
        // direction finite.
        if (len < 1e-9) {
            return;
        }
        // A missing style or a distance of zero or less falls back to 12 pixels; a missing style
        // also draws dots.
        double step = style != null && style.distance > 0 ? style.distance : 12;
        int mark = style != null ? style.mark : 0;
        // r is half the mark size and at least 0.5: pattern 8 gives r = 4, a dot 8 pixels across.
        double r = Math.max(1, pattern) / 2.0;
        double ux = (s1.x - s0.x) / len;
        double uy = (s1.y - s0.y) / len;
        d.applyStroke(g);
        g.setStroke(new BasicStroke(Math.max(1, width)));
        // Marks sit at step/2, 3*step/2 and so on: len 50 with step 12 puts them at 6, 18, 30 and
        // 42.
        for (double t = step / 2; t <= len; t += step) {
            double x = s0.x + ux * t;
            double y = s0.y + uy * t;
            if (mark == 1) {
                g.draw(new Line2D.Double(x - uy * r, y + ux * r, x + uy * r, y - ux * r));
            } else if (mark == 2) {
                GeneralPath p = new GeneralPath();
                // Two strokes start r back along the segment and r to either side, then meet at
                // the mark, so the head points toward the second end.
                p.moveTo((float) (x - ux * r - uy * r), (float) (y - uy * r + ux * r));
                p.lineTo((float) x, (float) y);
                p.lineTo((float) (x - ux * r + uy * r), (float) (y - uy * r - ux * r));
                g.draw(p);
            } else {
                g.fill(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
            }
        }
    }
}
