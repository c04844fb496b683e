package de.telnetec.ports;

import de.telnetec.api.DrawBuffer;
import de.telnetec.api.Drawable;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Projector;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Point2D;

/**
 * A point recorded together with the element view that owns it (op 600).
 */
public class PointCommand extends PortCommand {
    private int type;
    private final Vec position = new Vec(0.0, 0.0, 1.0);
    private Drawable drawable;

    public static PointCommand create(int type, Vec v, Drawable d) {
        PointCommand c = new PointCommand();
        c.type = type;
        c.update(v, d);
        return c;
    }

    public void update(Vec v, Drawable d) {
        position.set(v);
        drawable = d;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getType() {
        return type;
    }

    public PortCommand copyCommand() {
        return create(type, position, drawable);
    }

    public void copyFrom(PortCommand other) {
        PointCommand o = (PointCommand) other;
        type = o.type;
        update(o.position, o.drawable);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        // op 601 (DrawBuffer.register) draws no point: it tells the element view that owns the
        // position where the position lies on the screen, and the view paints the element's name
        // there when its appearance is labelled
        if (type == 601) {
            if (drawable instanceof AbstractElementPort) {
                placeLabel(g, d, (AbstractElementPort) drawable);
            }
            return;
        }
        d.drawPoint(g, position);
    }

    /** distance in pixels between a point (or a line) and its name, beyond the point's size */
    static final int LABEL_GAP = 3;

    /**
     * Sets the anchor of the view's label (the screen place of the point, or for a line the place
     * on it nearest the middle of the view) and the label's place up and to the right of it, then
     * lets the view paint the name.
     */
    private void placeLabel(Graphics2D g, PortDelegate d, AbstractElementPort view) {
        PGElement element = view.element;
        String name = element.getDisplayName();
        view.labelBox = null;
        if (!element.appearance.labelled || name == null || name.length() == 0) {
            return;
        }
        Point2D.Double s = new Point2D.Double();
        if (view.shape == DrawBuffer.LINE) {
            if (!lineAnchor(d, s)) {
                return;
            }
        } else if (!d.toScreen(position, s)) {
            return;
        }
        int gap = (view.shape == DrawBuffer.LINE ? 0 : element.appearance.getSize()) + LABEL_GAP
                + element.appearance.offset;
        view.anchorPoint = new Vector2(s.x, s.y);
        view.labelPoint = new Vector2(s.x + gap, s.y - gap);
        if (element instanceof Segment2) {
            // moved by a label drag
            Projector label = ((Segment2) element).label;
            view.labelPoint.x += label.offsetX;
            view.labelPoint.y += label.offsetY;
        }
        view.paintLabel(g);
        // the box of the name, measured in the font paintLabel uses, for the label drag to find
        ColorInfo a = element.appearance;
        FontMetrics m = g.getFontMetrics(new Font(a.getLabelFontName(),
                (a.isLabelBold() ? Font.BOLD : 0) + (a.isLabelItalic() ? Font.ITALIC : 0), (int) a.getLabelFontSize()));
        view.labelBox = new Rectangle2D.Double(view.labelPoint.x, view.labelPoint.y - m.getAscent(),
                m.stringWidth(name), m.getAscent() + m.getDescent());
    }

    /** the screen point of the line (a, b, c) nearest the middle of the view */
    private boolean lineAnchor(PortDelegate d, Point2D.Double out) {
        double a = position.xRe, b = position.yRe, c = position.zRe, n = a * a + b * b;
        if (n < 1e-24) {
            return false;
        }
        Point2D.Double p = new Point2D.Double(), q = new Point2D.Double();
        Vec foot = new Vec(-a * c / n, -b * c / n, 1.0);
        Vec next = new Vec(foot.xRe - b, foot.yRe + a, 1.0);
        if (!d.toScreen(foot, p) || !d.toScreen(next, q)) {
            return false;
        }
        double dx = q.x - p.x, dy = q.y - p.y, len2 = dx * dx + dy * dy;
        if (!(len2 > 0)) {
            return false;
        }
        double t = ((d.port.getWidth() / 2.0 - p.x) * dx + (d.port.getHeight() / 2.0 - p.y) * dy) / len2;
        out.x = p.x + t * dx;
        out.y = p.y + t * dy;
        return true;
    }
}
