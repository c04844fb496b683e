package de.telnetec.ports;

import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Segment2;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * The element views of one layer of a port, in painting order (later ones
 * are painted over earlier ones, so hit tests run from the end). Views that
 * were added or reset wait in a queue until their apply() has recorded
 * their drawing again.
 */
public class ElementLayer {
    /** the views, in painting order */
    public final Vector items = new Vector();
    /** the views whose drawing must be recorded again before they are painted */
    private final ArrayList pending = new ArrayList();
    /** where the last pick of a pick result happened */
    private final Vector2 position = new Vector2();

    public void add(BasePort view) {
        if (!items.contains(view)) {
            items.addElement(view);
        }
        if (!pending.contains(view)) {
            pending.add(view);
        }
    }

    public void remove(BasePort view) {
        items.removeElement(view);
        pending.remove(view);
    }

    public void clear() {
        items.removeAllElements();
        pending.clear();
    }

    public void removeAll() {
        clear();
    }

    public BasePort get(int i) {
        return (BasePort) items.elementAt(i);
    }

    public int size() {
        return items.size();
    }

    /** the number of views a pick collected */
    public int count() {
        return items.size();
    }

    /** the screen point of the last pick */
    public Vector2 getPosition() {
        return position;
    }

    public int indexOf(BasePort view) {
        return items.indexOf(view);
    }

    // ---- the queue of views to record again -------------------------------

    /** records the drawing of every waiting view and empties the queue */
    public void clearQueues() {
        for (int i = 0; i < pending.size(); i++) {
            ((BasePort) pending.get(i)).apply();
        }
        pending.clear();
    }

    /** puts every view in the queue */
    public void resetQueues() {
        pending.clear();
        pending.addAll(items);
    }

    /** records the drawing of every view now */
    public void rebuildQueues() {
        resetQueues();
        clearQueues();
    }

    /** puts the label views in the queue */
    public void clearLabels() {
        for (int i = 0; i < items.size(); i++) {
            Object v = items.elementAt(i);
            if (v instanceof TextLabelPort && !pending.contains(v)) {
                pending.add(v);
            }
        }
    }

    /** forgets the waiting views without recording them */
    public void clearRange() {
        pending.clear();
    }

    /** records every view again (the port or the construction changed) */
    public void invalidate() {
        resetQueues();
    }

    public void refresh() {
        clearQueues();
    }

    /** orders the views by their depth, the deepest first, so they are painted first */
    public void sortObjects() {
        java.util.Collections.sort(items, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return ((BasePort) b).getDepth() - ((BasePort) a).getDepth();
            }
        });
    }

    // ---- painting ---------------------------------------------------------

    public void paint(Graphics2D g) {
        for (int i = 0; i < items.size(); i++) {
            BasePort v = get(i);
            v.paint(g);
            v.paintOverlay(g);
        }
    }

    public void paintAll(Graphics2D g) {
        paint(g);
    }

    /** the bodies of the views */
    public void paintFill(Graphics2D g) {
        for (int i = 0; i < items.size(); i++) {
            get(i).paint(g);
        }
    }

    /** what the views draw over everything: halos, handles */
    public void paintOutline(Graphics2D g) {
        for (int i = 0; i < items.size(); i++) {
            get(i).paintOverlay(g);
        }
    }

    /** the text views */
    public void paintText(Graphics2D g) {
        for (int i = 0; i < items.size(); i++) {
            BasePort v = get(i);
            if (v instanceof TextLabelPort) {
                v.paint(g);
            }
        }
    }

    // ---- picking ----------------------------------------------------------

    /** the topmost view hit at (x, y) */
    public BasePort findAt(int x, int y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (v.isHit(x, y)) {
                return v;
            }
        }
        return null;
    }

    /**
     * the topmost view at (x, y), also by its wider secondary area, whose element the move tool
     * can drag: one its step lets move (the tool casts that step to Free), or a dockable text
     */
    public BasePort findNear(int x, int y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (v.isHit(x, y) && draggable(v.element)) {
                return v;
            }
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (v.isHitSecondary(x, y) && draggable(v.element)) {
                return v;
            }
        }
        return null;
    }

    /** the topmost view whose painted name holds the pixel (x, y), or null */
    public BasePort findLabelAt(int x, int y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (v instanceof AbstractElementPort && ((AbstractElementPort) v).hitsLabel(x, y)) {
                return v;
            }
        }
        return null;
    }

    private static boolean draggable(PGElement e) {
        return e.algorithm.isMovable() || e instanceof de.telnetec.geometry.AbstractDockablePG;
    }

    /** the topmost view hit at (x, y) whose element is not exclude */
    public BasePort findIn(int x, int y, PGElement exclude, boolean ignoreContain) {
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (v.element != exclude && v.isHitWith(x, y, !ignoreContain)) {
                return v;
            }
        }
        return null;
    }

    /** the topmost view hit at (x, y) whose element is of the given class */
    public BasePort findOfType(Class type, int x, int y, boolean ignoreContain) {
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (type.isInstance(v.element) && v.isHitWith(x, y, !ignoreContain)) {
                return v;
            }
        }
        return null;
    }

    /** the topmost view the handle picks at (x, y); without a handle (null), the topmost view hit there */
    public BasePort findByHandler(IconHandle handle, int x, int y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (handle == null ? v.isHit(x, y) : handle.hitTest(v, x, y)) {
                return v;
            }
        }
        return null;
    }

    /** adds the elements of all views the handle picks at (x, y); true if there was one */
    public boolean collectHits(Collection hits, IconHandle handle, int x, int y) {
        boolean found = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (handle.hitTest(v, x, y)) {
                hits.add(v);
                found = true;
            }
        }
        return found;
    }

    /** adds the elements of all views hit at (x, y) to target (a collection); true if there was one */
    public boolean hitTestTarget(Object target, int x, int y) {
        boolean found = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (v.isHit(x, y)) {
                if (target instanceof Collection) {
                    ((Collection) target).add(v.element);
                }
                found = true;
            }
        }
        return found;
    }

    /** adds the views hit at (x, y) to range; true if there was one */
    public boolean hitTestRange(ElementLayer range, int x, int y) {
        int before = range.size();
        hitTestLayer(range, x, y);
        return range.size() > before;
    }

    /** adds every view hit at (x, y) to hit, topmost first */
    public void hitTestLayer(ElementLayer hit, int x, int y) {
        hit.position.x = x;
        hit.position.y = y;
        for (int i = items.size() - 1; i >= 0; i--) {
            BasePort v = get(i);
            if (v.isHit(x, y) && !hit.items.contains(v)) {
                hit.items.addElement(v);
            }
        }
    }

    /**
     * Adds the elements whose picture meets the screen box min..max (any two opposite corners). A
     * point is in it when its position appears inside. A line (also a segment: its view picks it on
     * its whole line, see AbstractElementPort.hits) and a conic are in it as in their views' hits(),
     * with the box as the pick square: when the box holds pixels on both sides of the curve (the
     * sign of l . x or x^T M x changes), so a line across the box and a circle inside it or across
     * it are in, one beside it is not.
     */
    public void collectInRange(ArrayList results, Vector2 min, Vector2 max) {
        double x0 = Math.min(min.x, max.x), x1 = Math.max(min.x, max.x);
        double y0 = Math.min(min.y, max.y), y1 = Math.max(min.y, max.y);
        Vector2 p = new Vector2();
        for (int i = 0; i < items.size(); i++) {
            BasePort v = get(i);
            ViewPort port = v.getDrawing();
            boolean in;
            if (v.element instanceof ComplexPoint) {
                // a polar view shows the dual conic, the adjugate (as CirclePort and ConicPort draw it)
                ConicCurve m = ((ComplexPoint) v.element).coords;
                in = crosses(port, port.isPolar() ? new ConicCurve().setAdjugate(m).normalize() : m, null,
                    x0, y0, x1, y1);
            } else if (v instanceof AbstractElementPort && ((AbstractElementPort) v).shape == DrawBuffer.LINE) {
                in = crosses(port, null, ((Segment2) v.element).position, x0, y0, x1, y1);
            } else {
                Vec c = v.element.getCoordinates();
                in = c != null && port.hitTest(c, p) && p.x >= x0 && p.x <= x1 && p.y >= y0 && p.y <= y1;
            }
            if (in) {
                results.add(v.element);
            }
        }
    }

    /**
     * Whether the pixels of the box x0..x1, y0..y1 (its corners and a grid of 2 * PICK_RADIUS
     * pixels, the size of the pick square) lie on both sides of the conic m or, when m is null, of
     * the line l, mapped through the port as hits() maps its pick square.
     */
    private static boolean crosses(ViewPort port, ConicCurve m, Vec l, double x0, double y0, double x1, double y1) {
        int step = 2 * AbstractElementPort.PICK_RADIUS;
        int nx = (int) Math.ceil((x1 - x0) / step), ny = (int) Math.ceil((y1 - y0) / step);
        Vec w = new Vec(0, 0, 1);
        boolean negative = false, positive = false;
        for (int i = 0; i <= nx; i++) {
            for (int j = 0; j <= ny; j++) {
                port.unmapCoordinates(Math.min(x0 + i * step, x1), Math.min(y0 + j * step, y1), w);
                double side = m != null ? new Complex().evaluate(m, w).re : l.xRe * w.xRe + l.yRe * w.yRe + l.zRe * w.zRe;
                if (side < 0) {
                    negative = true;
                } else {
                    positive = true;
                }
                if (negative && positive) {
                    return true;
                }
            }
        }
        return false;
    }
}
