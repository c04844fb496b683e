/*
 * Draws one straight segment between the ends a and b: both ends are mapped to the screen first,
 * then the delegate's stroke state is applied and overridden by the optional colour and alpha and
 * finally by the stroke of the style and width; copies go through create and update like the other
 * port commands.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A segment stroked with a LineStyle of the given width (op 35).
 */
public class StyledLineCommand extends SegmentCommand {
    private LineStyle style;
    private int width;
    private StyleOptions options;

    public static StyledLineCommand create(Vec a, Vec b, LineStyle style, int width, StyleOptions options) {
        StyledLineCommand c = new StyledLineCommand();
        c.update(a, b, style, width, options);
        return c;
    }

    /**
     * setEnds copies the coordinates into a and b, so later changes of the caller's Vecs do not
     * move the line; style and options are kept by reference.
     */
    public void update(Vec a, Vec b, LineStyle style, int width, StyleOptions options) {
        setEnds(a, b);
        this.style = style;
        this.width = width;
        this.options = options;
    }

    public int getType() {
        return 35;
    }

    public PortCommand copyCommand() {
        return create(a, b, style, width, options);
    }

    public void copyFrom(PortCommand other) {
        StyledLineCommand o = (StyledLineCommand) other;
        update(o.a, o.b, o.style, o.width, o.options);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        // if either end has no screen point, nothing of the segment is drawn.
        if (!endsOnScreen(d, s0, s1)) {
            return;
        }
        // applyStroke must come first: the options and the style set below override what it sets.
        d.applyStroke(g);
        if (options != null) {
            if (options.color != null) {
                g.setColor(options.color);
            }
            // alpha applies even when the colour is null; the default of 1.0 leaves it opaque.
            PortDelegate.applyAlpha(g, options.alpha);
        }
        // a null style falls back to a solid stroke of the same width.
        g.setStroke((style != null ? style : LineStyle.SOLID).createStroke(width));
        g.draw(new Line2D.Double(s0, s1));
    }
}
