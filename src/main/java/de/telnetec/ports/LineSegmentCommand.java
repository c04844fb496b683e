/*
 * Records a segment between two world points for a port to replay: update writes the ends into the
 * command's own vectors and keeps the owning drawable by reference, and draw passes only the two
 * ends to the delegate's drawSegment.
 */
package de.telnetec.ports;

import de.telnetec.api.Drawable;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A segment between two world points (op 700), with the element view that
 * owns it.
 */
public class LineSegmentCommand extends PortCommand {
    /**
     * Final, so update writes the given points into these objects with set instead of keeping the
     * caller's vectors.
     */
    private final Vec a = new Vec(0.0, 0.0, 1.0);
    private final Vec b = new Vec(0.0, 0.0, 1.0);
    private boolean dirty;
    private Drawable source;

    public static LineSegmentCommand create(Vec a, Vec b, boolean dirty, Drawable d) {
        LineSegmentCommand c = new LineSegmentCommand();
        c.update(a, b, dirty, d);
        return c;
    }

    public void update(Vec a, Vec b, boolean dirty, Drawable d) {
        this.a.set(a);
        this.b.set(b);
        // dirty and source travel with every copy, but draw reads neither.
        this.dirty = dirty;
        this.source = d;
    }

    public int getType() {
        return 700;
    }

    public PortCommand copyCommand() {
        return create(a, b, dirty, source);
    }

    public void copyFrom(PortCommand other) {
        LineSegmentCommand o = (LineSegmentCommand) other;
        update(o.a, o.b, o.dirty, o.source);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        d.drawSegment(g, a, b);
    }
}
