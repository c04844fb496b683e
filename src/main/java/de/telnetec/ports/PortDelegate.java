package de.telnetec.ports;

import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * The renderer of one port. It replays the commands of a DrawBuffer in the
 * port's geometry: it keeps the current style (colours, width, alpha, dash,
 * point size), the current path, and maps world points (homogeneous Vecs) to
 * screen pixels through the port's coordinate mapping. Subclasses change how
 * points and lines of their geometry reach the screen.
 */
public abstract class PortDelegate {
    /** the port drawn into */
    protected final ViewPort port;

    /** origin added to every recorded position (homogeneous, z = 1) */
    protected final Vec origin = new Vec(0.0, 0.0, 1.0);
    protected double offset;

    protected Color color = Color.black;
    protected Color fillColor = new Color(255, 200, 0);
    protected Color secondaryColor = Color.white;
    protected Color tertiaryColor = Color.gray;
    protected Color quaternaryColor = Color.lightGray;
    protected double lineWidth = 1.0;
    protected double alpha = 1.0;
    protected double opacity = 1.0;
    protected double pointSize = 3.0;
    protected double scale = 1.0;
    protected double spacing = 0.0;
    protected double dashLength = 0.0;
    protected double dashGap = 0.0;
    protected float[] dash;
    protected double miterLimit = 10.0;
    protected boolean dashed;
    protected boolean filled;
    protected boolean closed;
    protected final Vec normal = new Vec(0.0, 0.0, 1.0);

    /** the path built by moveTo/lineTo ops, in screen coordinates */
    protected GeneralPath path = new GeneralPath();
    protected boolean pathOpen;
    /** the last screen position reached by a move or line op */
    protected final Point2D.Double current = new Point2D.Double();

    private final ArrayList stack = new ArrayList();
    private final ArrayList saved = new ArrayList();
    private final Vector2 scratch = new Vector2();
    private final Vec tmp = new Vec(0.0, 0.0, 1.0);

    protected PortDelegate(ViewPort port) {
        this.port = port;
    }

    public final ViewPort getPort() {
        return port;
    }

    // ---- state -----------------------------------------------------------

    public void setOrigin(Vec v) {
        origin.set(v);
    }

    public void setOffset(double d) {
        offset = d;
    }

    /** moves every recorded position by v (homogeneous, z = 1) */
    public void setOffset(Vec v) {
        origin.set(v.xRe, v.yRe, 1.0);
    }

    /** starts a fresh replay at position v with the default style */
    public void update(Vec v) {
        setOrigin(v);
        color = Color.black;
        lineWidth = 1.0;
        alpha = 1.0;
        opacity = 1.0;
        dashed = false;
        dash = null;
        filled = false;
        closed = false;
        path.reset();
        pathOpen = false;
    }

    /** remembers the graphics settings that a replay changes */
    public void saveState(Graphics2D g) {
        saved.add(new Object[] {g.getColor(), g.getStroke(), g.getComposite(), g.getFont(), g.getPaint()});
    }

    public void restoreState(Graphics2D g) {
        if (saved.isEmpty()) {
            return;
        }
        Object[] s = (Object[]) saved.remove(saved.size() - 1);
        g.setColor((Color) s[0]);
        g.setStroke((Stroke) s[1]);
        g.setComposite((Composite) s[2]);
        g.setFont((Font) s[3]);
        g.setPaint((Paint) s[4]);
    }

    /** saves the style on the delegate's own stack */
    public void pushState() {
        stack.add(new Object[] {color, fillColor, new double[] {lineWidth, alpha, opacity, pointSize, scale},
            Boolean.valueOf(dashed), dash});
    }

    public void popState() {
        if (stack.isEmpty()) {
            return;
        }
        Object[] s = (Object[]) stack.remove(stack.size() - 1);
        color = (Color) s[0];
        fillColor = (Color) s[1];
        double[] d = (double[]) s[2];
        lineWidth = d[0];
        alpha = d[1];
        opacity = d[2];
        pointSize = d[3];
        scale = d[4];
        dashed = ((Boolean) s[3]).booleanValue();
        dash = (float[]) s[4];
    }

    public void beginPath() {
        path.reset();
        pathOpen = false;
    }

    /** strokes the path built since beginPath and ends it */
    public void endPath(Graphics2D g) {
        if (pathOpen) {
            if (closed) {
                path.closePath();
            }
            if (filled) {
                fillPath(g);
            }
            strokePath(g);
        }
        pathOpen = false;
    }

    public void closePath() {
        if (pathOpen) {
            path.closePath();
        }
    }

    public void fillPath(Graphics2D g) {
        applyFill(g);
        g.fill(path);
    }

    public void strokePath(Graphics2D g) {
        applyStroke(g);
        g.draw(path);
    }

    public void setColor(Color c) {
        color = c;
    }

    public Color getColor() {
        return color;
    }

    public void setColorRgb(double r, double g, double b) {
        color = rgb(r, g, b);
    }

    public void setFillColor(Color c) {
        fillColor = c;
    }

    public void setFillRgb(double r, double g, double b) {
        fillColor = rgb(r, g, b);
    }

    public void setSecondaryRgb(double r, double g, double b) {
        secondaryColor = rgb(r, g, b);
    }

    public void setTertiaryRgb(double r, double g, double b) {
        tertiaryColor = rgb(r, g, b);
    }

    public void setQuaternaryRgb(double r, double g, double b) {
        quaternaryColor = rgb(r, g, b);
    }

    private static Color rgb(double r, double g, double b) {
        return new Color(clamp(r), clamp(g), clamp(b));
    }

    private static float clamp(double v) {
        return (float) Math.max(0.0, Math.min(1.0, v));
    }

    public void setLineWidth(double w) {
        lineWidth = w;
    }

    /** width in pixels of the lines drawn next */
    public void setWidth(double w) {
        lineWidth = w;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public void setAlpha(double a) {
        alpha = a;
    }

    public void setOpacity(double a) {
        opacity = a;
    }

    public void setPointSize(double s) {
        pointSize = s;
    }

    public double getPointSize() {
        return pointSize;
    }

    public void setScale(double s) {
        scale = s;
    }

    public void setSpacing(double s) {
        spacing = s;
    }

    public void setSolid(boolean solid) {
        dashed = !solid;
    }

    public void setDashed(boolean d) {
        dashed = d;
    }

    public void setDashLength(double d) {
        dashLength = d;
    }

    public void setDashGap(double d) {
        dashGap = d;
    }

    public void setDash(float[] pattern) {
        dash = pattern;
    }

    public void setClosed(boolean c) {
        closed = c;
    }

    public void setFilled(boolean f) {
        filled = f;
    }

    public void setMiterLimit(double m) {
        miterLimit = Math.max(1.0, m);
    }

    public void setNormal(Vec n) {
        normal.set(n);
    }

    /** sets colour, stroke and alpha of g for outlines */
    public void applyStroke(Graphics2D g) {
        g.setColor(color);
        float w = (float) Math.max(0.0, lineWidth * scale);
        float[] pattern = dash;
        if (pattern == null && dashed) {
            float on = (float) (dashLength > 0 ? dashLength : 4.0 * Math.max(1.0, w));
            float off = (float) (dashGap > 0 ? dashGap : on);
            pattern = new float[] {on, off};
        }
        if (pattern != null && pattern.length > 0) {
            g.setStroke(new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, (float) miterLimit, pattern, 0f));
        } else {
            g.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, (float) miterLimit));
        }
        applyAlpha(g, alpha * opacity);
    }

    /** sets colour and alpha of g for fills */
    public void applyFill(Graphics2D g) {
        g.setColor(fillColor);
        applyAlpha(g, alpha * opacity);
    }

    protected static void applyAlpha(Graphics2D g, double a) {
        float f = clamp(a);
        if (f >= 1f) {
            g.setComposite(AlphaComposite.SrcOver);
        } else {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, f));
        }
    }

    // ---- coordinates -----------------------------------------------------

    /**
     * Maps a world point (homogeneous) to the screen. Returns false if the
     * point has no image (at infinity, on the far side, outside the model).
     */
    public boolean toScreen(Vec p, Point2D.Double out) {
        boolean ok = port.hitTest(p, scratch);
        out.x = scratch.x;
        out.y = scratch.y;
        return ok && !Double.isNaN(out.x) && !Double.isNaN(out.y);
    }

    /** maps a world point given by its affine coordinates */
    public boolean toScreen(double x, double y, Point2D.Double out) {
        tmp.set(x + origin.xRe, y + origin.yRe, 1.0);
        return toScreen(tmp, out);
    }

    /**
     * The affine map from world coordinates to screen pixels, read off the
     * images of three points; used for shapes and images recorded in world
     * coordinates.
     */
    public AffineTransform getWorldTransform() {
        Point2D.Double o = new Point2D.Double();
        Point2D.Double ex = new Point2D.Double();
        Point2D.Double ey = new Point2D.Double();
        toWorldScreen(0.0, 0.0, o);
        toWorldScreen(1.0, 0.0, ex);
        toWorldScreen(0.0, 1.0, ey);
        return new AffineTransform(ex.x - o.x, ex.y - o.y, ey.x - o.x, ey.y - o.y, o.x, o.y);
    }

    // ---- path ops --------------------------------------------------------

    public void moveTo(Vec p) {
        Point2D.Double s = new Point2D.Double();
        if (toScreen(p, s)) {
            path.moveTo((float) s.x, (float) s.y);
            pathOpen = true;
            current.setLocation(s);
        }
    }

    public void lineTo(Vec p) {
        Point2D.Double s = new Point2D.Double();
        if (toScreen(p, s)) {
            if (pathOpen) {
                path.lineTo((float) s.x, (float) s.y);
            } else {
                path.moveTo((float) s.x, (float) s.y);
                pathOpen = true;
            }
            current.setLocation(s);
        }
    }

    public void moveTo(double x, double y) {
        Point2D.Double s = new Point2D.Double();
        if (toScreen(x, y, s)) {
            path.moveTo((float) s.x, (float) s.y);
            pathOpen = true;
            current.setLocation(s);
        }
    }

    /** moves the current position by distance a along the direction (x, y) */
    public void moveBy(double x, double y, double a) {
        current.x += x * a;
        current.y -= y * a;
        if (pathOpen) {
            path.lineTo((float) current.x, (float) current.y);
        }
    }

    // ---- drawing ---------------------------------------------------------

    /** a point: a disc of the current point size with an outline */
    public void drawPoint(Graphics2D g, Vec p) {
        Point2D.Double s = new Point2D.Double();
        if (!toScreen(p, s)) {
            return;
        }
        drawPointAt(g, s.x, s.y);
    }

    public void drawPointAt(Graphics2D g, double sx, double sy) {
        double r = pointSize * scale;
        Ellipse2D.Double disc = new Ellipse2D.Double(sx - r, sy - r, 2 * r, 2 * r);
        g.setColor(color);
        applyAlpha(g, alpha * opacity);
        g.fill(disc);
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(1f));
        g.draw(disc);
        current.setLocation(sx, sy);
    }

    /** a line given by its homogeneous coordinates (a, b, c): ax + by + c = 0 */
    public void drawLine(Graphics2D g, Vec line) {
        if (port instanceof SphericalPort) {
            drawFullCircle(line, g);
            return;
        }
        double a = line.xRe;
        double b = line.yRe;
        double c = line.zRe;
        double n = a * a + b * b;
        if (n < 1e-24) {
            return; // the line at infinity has no image
        }
        // foot of the perpendicular from the origin and direction of the line
        double px = -a * c / n;
        double py = -b * c / n;
        double len = Math.sqrt(n);
        double dx = -b / len;
        double dy = a / len;
        double reach;
        if (port instanceof HyperbolicPort) {
            // the chord of the unit disk
            double dist = Math.abs(c) / len;
            if (dist >= 1.0) {
                return;
            }
            reach = Math.sqrt(1.0 - dist * dist) * (1.0 - 1e-9);
            drawChord(g, px - dx * reach, py - dy * reach, px + dx * reach, py + dy * reach);
            return;
        } else {
            reach = worldReach(px, py);
        }
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        if (toWorldScreen(px - dx * reach, py - dy * reach, s0) && toWorldScreen(px + dx * reach, py + dy * reach, s1)) {
            applyStroke(g);
            g.draw(new Line2D.Double(s0, s1));
        }
    }

    /**
     * A chord of the hyperbolic (Klein) disk from (x0, y0) to (x1, y1): the port shows it bent
     * (an arc of the Poincare disk), so it is drawn through 64 mapped points along it.
     */
    private void drawChord(Graphics2D g, double x0, double y0, double x1, double y1) {
        GeneralPath gp = new GeneralPath();
        Point2D.Double s = new Point2D.Double();
        boolean open = false;
        for (int i = 0; i <= 64; i++) {
            double t = i / 64.0;
            if (toWorldScreen(x0 + t * (x1 - x0), y0 + t * (y1 - y0), s)) {
                if (open) {
                    gp.lineTo((float) s.x, (float) s.y);
                } else {
                    gp.moveTo((float) s.x, (float) s.y);
                    open = true;
                }
            }
        }
        applyStroke(g);
        g.draw(gp);
    }

    /** maps the world point (x, y, 1), not moved by the origin */
    private boolean toWorldScreen(double x, double y, Point2D.Double out) {
        tmp.set(x, y, 1.0);
        return toScreen(tmp, out);
    }

    /**
     * A world length that reaches past every visible pixel from (px, py):
     * twice the screen diagonal in world units plus the distance to the
     * middle of the screen.
     */
    private double worldReach(double px, double py) {
        AffineTransform t = getWorldTransform();
        double unit = Math.max(1e-9, Math.sqrt(Math.abs(t.getDeterminant())));
        double diag = Math.hypot(Math.max(1, port.getWidth()), Math.max(1, port.getHeight())) / unit;
        Point2D.Double o = new Point2D.Double();
        toWorldScreen(px, py, o);
        double cx = port.getWidth() / 2.0;
        double cy = port.getHeight() / 2.0;
        return 2 * diag + Math.hypot(o.x - cx, o.y - cy) / unit;
    }

    /** the segment between two world points */
    public void drawSegment(Graphics2D g, Vec a, Vec b) {
        if (port instanceof SphericalPort) {
            drawArc(a, b, g, false);
            return;
        }
        if (port instanceof HyperbolicPort && Math.abs(a.zRe) > 1e-12 && Math.abs(b.zRe) > 1e-12) {
            drawChord(g, a.xRe / a.zRe, a.yRe / a.zRe, b.xRe / b.zRe, b.yRe / b.zRe);
            return;
        }
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        if (toScreen(a, s0) && toScreen(b, s1)) {
            applyStroke(g);
            g.draw(new Line2D.Double(s0, s1));
        }
    }

    /**
     * The arc from v0 to v1. In flat geometry it is the segment; on the sphere
     * it is the shorter great-circle arc (the longer one if reverse).
     */
    public void drawArc(Vec v0, Vec v1, Graphics2D g, boolean reverse) {
        if (!(port instanceof SphericalPort)) {
            Point2D.Double s0 = new Point2D.Double();
            Point2D.Double s1 = new Point2D.Double();
            if (toScreen(v0, s0) && toScreen(v1, s1)) {
                applyStroke(g);
                g.draw(new Line2D.Double(s0, s1));
            }
            return;
        }
        double[] a = unit(v0);
        double[] b = unit(v1);
        double dot = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        double angle = Math.acos(Math.max(-1, Math.min(1, dot)));
        double[] u = a;
        double[] w = {b[0] - dot * a[0], b[1] - dot * a[1], b[2] - dot * a[2]};
        double wl = Math.sqrt(w[0] * w[0] + w[1] * w[1] + w[2] * w[2]);
        if (wl < 1e-12) {
            return;
        }
        w[0] /= wl;
        w[1] /= wl;
        w[2] /= wl;
        double from = 0;
        double to = angle;
        if (reverse) {
            from = angle;
            to = 2 * Math.PI;
        }
        drawGreatCircle(g, u, w, from, to);
    }

    /** the full line of a geometry drawn as a circle: on the sphere the great circle with pole v0 */
    public void drawFullCircle(Vec v0, Graphics2D g) {
        double[] n = unit(v0);
        // an orthonormal pair spanning the plane perpendicular to n
        double[] u = Math.abs(n[0]) < 0.9 ? new double[] {1, 0, 0} : new double[] {0, 1, 0};
        double d = u[0] * n[0] + u[1] * n[1] + u[2] * n[2];
        u = new double[] {u[0] - d * n[0], u[1] - d * n[1], u[2] - d * n[2]};
        double ul = Math.sqrt(u[0] * u[0] + u[1] * u[1] + u[2] * u[2]);
        u[0] /= ul;
        u[1] /= ul;
        u[2] /= ul;
        double[] w = {n[1] * u[2] - n[2] * u[1], n[2] * u[0] - n[0] * u[2], n[0] * u[1] - n[1] * u[0]};
        drawGreatCircle(g, u, w, 0, 2 * Math.PI);
    }

    /** samples cos(t) u + sin(t) w for t in [from, to]; only the visible parts are drawn */
    private void drawGreatCircle(Graphics2D g, double[] u, double[] w, double from, double to) {
        int steps = Math.max(8, (int) (96 * (to - from) / (2 * Math.PI)));
        GeneralPath gp = new GeneralPath();
        boolean down = false;
        Point2D.Double s = new Point2D.Double();
        Point2D.Double last = new Point2D.Double();
        for (int i = 0; i <= steps; i++) {
            double t = from + (to - from) * i / steps;
            double c = Math.cos(t);
            double sn = Math.sin(t);
            tmp.set(c * u[0] + sn * w[0], c * u[1] + sn * w[1], c * u[2] + sn * w[2]);
            if (toScreen(tmp, s)) {
                // the antipodal jump at the rim of the sphere starts a new piece
                if (down && Math.abs(s.x - last.x) + Math.abs(s.y - last.y) < port.getWidth() / 4.0 + 8) {
                    gp.lineTo((float) s.x, (float) s.y);
                } else {
                    gp.moveTo((float) s.x, (float) s.y);
                    down = true;
                }
                last.setLocation(s);
            } else {
                down = false;
            }
        }
        applyStroke(g);
        g.draw(gp);
    }

    private static double[] unit(Vec v) {
        double x = v.xRe;
        double y = v.yRe;
        double z = v.zRe;
        double l = Math.sqrt(x * x + y * y + z * z);
        if (l == 0) {
            return new double[] {0, 0, 1};
        }
        return new double[] {x / l, y / l, z / l};
    }

    /** a polygon or polyline through pts[from..to-1] */
    public void drawPolygon(Graphics2D g, Vec[] pts, int from, int to, boolean close, boolean fill) {
        GeneralPath gp = new GeneralPath();
        boolean first = true;
        Point2D.Double s = new Point2D.Double();
        for (int i = from; i < to && i < pts.length; i++) {
            if (pts[i] == null || !toScreen(pts[i], s)) {
                continue;
            }
            if (first) {
                gp.moveTo((float) s.x, (float) s.y);
                first = false;
            } else {
                gp.lineTo((float) s.x, (float) s.y);
            }
        }
        if (first) {
            return;
        }
        if (close) {
            gp.closePath();
        }
        if (fill) {
            applyFill(g);
            g.fill(gp);
        }
        applyStroke(g);
        g.draw(gp);
    }

    /** a shape recorded in world coordinates: 41 fill, 42 stroke, 43 clip */
    public void drawShape(Graphics2D g, Shape shape, int op, int rule) {
        Shape screen = getWorldTransform().createTransformedShape(shape);
        switch (op) {
            case 41:
                applyFill(g);
                g.fill(screen);
                break;
            case 43:
                if (screen instanceof Path2D) {
                    ((Path2D) screen).setWindingRule(rule == 0 ? GeneralPath.WIND_EVEN_ODD : GeneralPath.WIND_NON_ZERO);
                }
                g.clip(screen);
                break;
            default:
                applyStroke(g);
                g.draw(screen);
        }
    }

    /** a rectangle (rect = true) or ellipse in world coordinates */
    public void drawBox(Graphics2D g, double x, double y, double w, double h, boolean rect) {
        Shape s = rect ? (Shape) new Rectangle2D.Double(x, y, w, h) : new Ellipse2D.Double(x, y, w, h);
        drawShape(g, s, filled ? 41 : 42, 1);
    }

    /** text at a world position, drawn in the current colour and point size */
    public void drawText(Graphics2D g, double x, double y, String text) {
        drawLabel(g, text, x, y, 0, false, false, null);
    }

    /**
     * A label at a world position. align -1 puts it left of the position, 0
     * starts at it, 1 centres it.
     */
    public void drawLabel(Graphics2D g, String text, double x, double y, int align, boolean bold, boolean italic,
        String fontName) {
        if (text == null) {
            return;
        }
        Point2D.Double s = new Point2D.Double();
        if (!toScreen(x, y, s)) {
            return;
        }
        int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
        Font base = fontName != null ? new Font(fontName, style, 12) : g.getFont().deriveFont(style);
        float size = (float) (pointSize > 0 ? Math.max(4.0, pointSize * 4.0 * scale) : 12.0);
        g.setFont(base.deriveFont(style, size));
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(text);
        double sx = s.x;
        if (align == 1) {
            sx -= w / 2.0;
        } else if (align == -1) {
            sx -= w;
        }
        g.setColor(color);
        applyAlpha(g, alpha * opacity);
        g.drawString(text, (float) sx, (float) s.y);
    }

    /**
     * An image. mode 1 puts its lower left corner at pos, 2 scales it by the
     * world transform, 3 stretches it over the whole port.
     */
    public void drawImage(Graphics2D g, Vec pos, Image img, int mode) {
        if (img == null) {
            return;
        }
        applyAlpha(g, alpha * opacity);
        if (mode == 3) {
            g.drawImage(img, 0, 0, port.getWidth(), port.getHeight(), null);
            return;
        }
        Point2D.Double s = new Point2D.Double();
        if (!toScreen(pos, s)) {
            return;
        }
        int h = img.getHeight(null);
        if (mode == 2) {
            AffineTransform t = getWorldTransform();
            double unit = Math.sqrt(Math.abs(t.getDeterminant())) / 100.0;
            AffineTransform at = new AffineTransform();
            at.translate(s.x, s.y - h * unit);
            at.scale(unit, unit);
            g.drawImage(img, at, null);
        } else {
            g.drawImage(img, (int) s.x, (int) (s.y - h), null);
        }
    }

    /** a quadratic Bezier curve from a over b to c */
    public void drawBezier(Graphics2D g, Vec a, Vec b, Vec c) {
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        Point2D.Double s2 = new Point2D.Double();
        if (toScreen(a, s0) && toScreen(b, s1) && toScreen(c, s2)) {
            GeneralPath gp = new GeneralPath();
            gp.moveTo((float) s0.x, (float) s0.y);
            gp.quadTo((float) s1.x, (float) s1.y, (float) s2.x, (float) s2.y);
            applyStroke(g);
            g.draw(gp);
        }
    }

    /**
     * Marker number index (0 disc, 1 square, 2 cross, 3 diamond, 4 ring) at
     * the current position, scaled by s.
     */
    public void drawIndexed(Graphics2D g, int index, double s) {
        double r = pointSize * s;
        double x = current.x;
        double y = current.y;
        g.setColor(color);
        applyAlpha(g, alpha * opacity);
        switch (index % 5) {
            case 1:
                g.fill(new Rectangle2D.Double(x - r, y - r, 2 * r, 2 * r));
                break;
            case 2:
                g.setStroke(new BasicStroke((float) Math.max(1.0, lineWidth)));
                g.draw(new Line2D.Double(x - r, y - r, x + r, y + r));
                g.draw(new Line2D.Double(x - r, y + r, x + r, y - r));
                break;
            case 3: {
                GeneralPath d = new GeneralPath();
                d.moveTo((float) x, (float) (y - r));
                d.lineTo((float) (x + r), (float) y);
                d.lineTo((float) x, (float) (y + r));
                d.lineTo((float) (x - r), (float) y);
                d.closePath();
                g.fill(d);
                break;
            }
            case 4:
                g.setStroke(new BasicStroke((float) Math.max(1.0, lineWidth)));
                g.draw(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
                break;
            default:
                g.fill(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
        }
    }

    /** the world point under the screen pixel (sx, sy) */
    public void fromScreen(double sx, double sy, Vec out) {
        port.unmapCoordinates(sx, sy, out);
    }

    /**
     * The real part of a conic: the curve x^T M x = 0 of the symmetric matrix
     * M, traced over the port by marching squares on a grid of 4 pixels, so
     * that ellipses, hyperbolas, parabolas and line pairs all come out in any
     * kind of view.
     */
    public void drawConic(Graphics2D g, ConicCurve m) {
        double a = m.a;
        double b = (m.c + m.g) / 2;
        double c = (m.e + m.m) / 2;
        double d = m.i;
        double e = (m.k + m.o) / 2;
        double f = m.q;
        int step = 4;
        int w = port.getWidth();
        int h = port.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        int cols = w / step + 2;
        int rows = h / step + 2;
        double[][] v = new double[cols][rows];
        Vec p = new Vec(0.0, 0.0, 1.0);
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                fromScreen(i * step, j * step, p);
                double x = p.xRe;
                double y = p.yRe;
                double z = p.zRe;
                double n = Math.sqrt(x * x + y * y + z * z);
                if (n > 0) {
                    x /= n;
                    y /= n;
                    z /= n;
                }
                v[i][j] = a * x * x + 2 * b * x * y + 2 * c * x * z + d * y * y + 2 * e * y * z + f * z * z;
            }
        }
        GeneralPath gp = new GeneralPath();
        for (int i = 0; i + 1 < cols; i++) {
            for (int j = 0; j + 1 < rows; j++) {
                double v00 = v[i][j];
                double v10 = v[i + 1][j];
                double v01 = v[i][j + 1];
                double v11 = v[i + 1][j + 1];
                double[] xs = new double[4];
                double[] ys = new double[4];
                int k = 0;
                double x0 = i * step;
                double y0 = j * step;
                if ((v00 < 0) != (v10 < 0)) {
                    xs[k] = x0 + step * v00 / (v00 - v10);
                    ys[k++] = y0;
                }
                if ((v10 < 0) != (v11 < 0)) {
                    xs[k] = x0 + step;
                    ys[k++] = y0 + step * v10 / (v10 - v11);
                }
                if ((v01 < 0) != (v11 < 0)) {
                    xs[k] = x0 + step * v01 / (v01 - v11);
                    ys[k++] = y0 + step;
                }
                if ((v00 < 0) != (v01 < 0)) {
                    xs[k] = x0;
                    ys[k++] = y0 + step * v00 / (v00 - v01);
                }
                for (int q = 0; q + 1 < k; q += 2) {
                    gp.moveTo((float) xs[q], (float) ys[q]);
                    gp.lineTo((float) xs[q + 1], (float) ys[q + 1]);
                }
            }
        }
        applyStroke(g);
        g.draw(gp);
    }

    /**
     * A filled arrow head at fraction t of the way from a to b on the screen, its tip pointing
     * towards b; width and length in pixels. Nothing is drawn where an end has no image or the
     * ends coincide.
     */
    public void drawArrowHead(Graphics2D g, Vec a, Vec b, double t, double width, double length) {
        Point2D.Double s0 = new Point2D.Double();
        Point2D.Double s1 = new Point2D.Double();
        if (!toScreen(a, s0) || !toScreen(b, s1)) {
            return;
        }
        double dx = s1.x - s0.x;
        double dy = s1.y - s0.y;
        double len = Math.hypot(dx, dy);
        if (len < 1e-9) {
            return;
        }
        dx /= len;
        dy /= len;
        double tipX = s0.x + t * (s1.x - s0.x);
        double tipY = s0.y + t * (s1.y - s0.y);
        double baseX = tipX - dx * length;
        double baseY = tipY - dy * length;
        double half = width / 2.0;
        GeneralPath head = new GeneralPath();
        head.moveTo((float) tipX, (float) tipY);
        head.lineTo((float) (baseX - dy * half), (float) (baseY + dx * half));
        head.lineTo((float) (baseX + dy * half), (float) (baseY - dx * half));
        head.closePath();
        applyStroke(g);
        g.fill(head);
        g.draw(head);
    }
}
