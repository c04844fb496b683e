/*
 * Records an axis-aligned screen box through two world corners as op 700, for a PortDelegate to
 * replay later. update only sets the command's own two corner vectors, and create, copyCommand and
 * copyFrom all go through it. Drawing projects both corners, then fills the box or strokes it with
 * the delegate's current fill or stroke.
 */
package de.telnetec.ports;

import app.ui.ConsoleOutput;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The box spanned by two opposite world corners (op 700), filled when the
 * flag is set and outlined otherwise; the output is the source it came from.
 */
public class TextureQuadCommand extends PortCommand {
    private ConsoleOutput output;
    private final Vec a = new Vec(0.0, 0.0, 1.0);
    private final Vec b = new Vec(0.0, 0.0, 1.0);
    private boolean filled;

    public static TextureQuadCommand create(ConsoleOutput output, Vec a, Vec b, boolean flag) {
        TextureQuadCommand c = new TextureQuadCommand();
        c.update(output, a, b, flag);
        return c;
    }

    public void update(ConsoleOutput output, Vec a, Vec b, boolean flag) {
        this.output = output;
        this.a.set(a);
        this.b.set(b);
        this.filled = flag;
    }

    public int getType() {
        return 700;
    }

    public PortCommand copyCommand() {
        return create(output, a, b, filled);
    }

    public void copyFrom(PortCommand other) {
        TextureQuadCommand o = (TextureQuadCommand) other;
        update(o.output, o.a, o.b, o.filled);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        // If either corner has no screen position, nothing is drawn; because of the short-circuit,
        // the second corner is not projected once the first one fails.
        if (!d.toScreen(a, s0) || !d.toScreen(b, s1)) {
            return;
        }
        // Min and abs make the box the same whatever the corner order: screen corners (50, 10) and
        // (20, 40) give x 20, y 10, width 30, height 30.
        Rectangle2D.Double r = new Rectangle2D.Double(Math.min(s0.x, s1.x), Math.min(s0.y, s1.y),
            Math.abs(s1.x - s0.x), Math.abs(s1.y - s0.y));
        if (filled) {
            d.applyFill(g);
            g.fill(r);
        } else {
            d.applyStroke(g);
            g.draw(r);
        }
    }
}
