/*
 * Draws and hit-tests an angle element's marker: a ring sector around the vertex, or a small
 * square when the angle is exactly 90 degrees. apply maps the element's center, start and end
 * points to screen space and derives drawStart and sweep in degrees, which paint and hits then
 * read. paint sets the radii that hits uses, so apply and then paint must run before a hit test
 * gives a meaningful answer. The marker is painted only while the element is highlighted, focused
 * or playable.
 */
package de.telnetec.ports;

import de.telnetec.geometry.FixedPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics2D;

public final class AngleView extends BasePort {

    /**
     * Screen-space targets that apply passes to drawing.mapVector.
     */
    private Vector2 center = new Vector2();
    private Vector2 startPoint = new Vector2();
    private Vector2 endPoint = new Vector2();
    private double startAngle;
    private double endAngle;
    private double fixedAngle;

    /**
     * drawStart and sweep follow the java.awt arc convention (0 at three o'clock, positive
     * counterclockwise) because they go straight into fillArc; sweep can be negative when a fixed
     * value is negative.
     */
    private double drawStart;
    private double sweep;
    private boolean wrapped = false;

    /**
     * Assigned only in paint, so before the first paint outerRadius is 0 and hits tests a circle
     * of radius 4.
     */
    private int innerRadius;
    private int outerRadius;

    public AngleView(PGElement el, ViewPort v) {
        super(el, v);
    }

    @Override
    final public void paint(Graphics2D g2) {
        ColorInfo appearance = element.getAppearance();
        Color fillColor = getColor();
        Color shadowColor = drawing.background.getShadowColor();

        if (element.isHighlighted()
            || element.isFocused()
            || isPlayable()) {

            // For pointSize 3, innerRadius is 18 and outerRadius is 20, which leaves a ring 2 px
            // wide.
            int nextSize = 15 + appearance.pointSize;

            innerRadius = nextSize;
            outerRadius = nextSize + 2;

            int outerSize = 2 * outerRadius;
            int innerSize = 2 * innerRadius;

            // A sweep beyond a full turn gets a complete ring under the remaining arc.
            if (wrapped) {
                if (element.isHighlighted() || element.isFocused()) {
                    g2.setColor(shadowColor);
                    g2.fillArc(
                        (int) center.x - outerRadius - 2,
                        (int) center.y - outerRadius - 2,
                        outerSize + 4,
                        outerSize + 4,
                        (int) drawStart,
                        360);
                }
                g2.setColor(fillColor);
                g2.fillArc(
                    (int) center.x - outerRadius,
                    (int) center.y - outerRadius,
                    outerSize,
                    outerSize,
                    (int) drawStart,
                    360);

                g2.setColor(drawing.background.getBackgroundColor());

                g2.setColor(drawing.background.getShadowColor(0.1));
                g2.fillArc(
                    (int) center.x - innerRadius,
                    (int) center.y - innerRadius,
                    innerSize,
                    innerSize,
                    (int) drawStart,
                    360);

            }
            // A right angle is drawn as a square instead of an arc
            if (Math.round(sweep * 1000) == 90000
                && ((FixedPoint) element).isVisible2()) {

                // This branch needs sweep to round to 90.000, so 89.9996 qualifies but 89.999 does
                // not; a sweep of -90 takes the arc branch.
                double iR = innerRadius;
                double oR = outerRadius;
                Color fc = getColor();
                Color sc = drawing.background.getShadowColor();
                Graphics2D g = g2;
                AngleView p = this;
                // Each square overpaints the previous one: a 2 px shadow border, then the fill,
                // then the inner square, which leaves a fill band between iR and oR.
                if (p.element.isHighlighted() || p.element.isFocused()) {

                    g.setColor(sc);
                    p.drawSquare(g, oR + 2);
                }

                g.setColor(fc);
                p.drawSquare(g, oR);

                g.setColor(
                    p.drawing.background.getShadowColor(0.3));
                p.drawSquare(g, iR);

            } else {

                // Both values are truncated toward zero, so a 44.9 degree sweep is drawn as 44.
                if (element.isHighlighted() || element.isFocused()) {
                    g2.setColor(shadowColor);
                    g2.fillArc(
                        (int) center.x - outerRadius - 2,
                        (int) center.y - outerRadius - 2,
                        outerSize + 4,
                        outerSize + 4,
                        (int) drawStart,
                        (int) sweep);
                }
                g2.setColor(fillColor);
                g2.fillArc(
                    (int) center.x - outerRadius,
                    (int) center.y - outerRadius,
                    outerSize,
                    outerSize,
                    (int) drawStart,
                    (int) sweep);

                g2.setColor(
                    drawing.background.getShadowColor(0.3));
                g2.fillArc(
                    (int) center.x - innerRadius,
                    (int) center.y - innerRadius,
                    innerSize,
                    innerSize,
                    (int) drawStart,
                    (int) sweep);

            }
        }

    }

    /**
     * Fills a k by k square with one corner on the vertex, one side along the start ray, and the
     * other side turned 90 degrees counterclockwise on screen; the fifth point repeats the vertex.
     * For drawStart 0 and k 20, the corners are (cx,cy), (cx+20,cy), (cx+20,cy-20) and (cx,cy-20).
     */
    private void drawSquare(Graphics2D g, double k) {

        double xPoint1 = Math.cos(drawStart / 180 * Math.PI) * k;
        double yPoint1 = -Math.sin(drawStart / 180 * Math.PI) * k;
        double xPoint2 = Math.cos(drawStart / 180 * Math.PI) * -k;

        g.fillPolygon(
            new int[] {
                (int) center.x,
                (int) (center.x + xPoint1),
                (int) (center.x + xPoint1 + yPoint1),
                (int) (center.x + yPoint1),
                (int) center.x },
            new int[] {
                (int) center.y,
                (int) (center.y + yPoint1),
                (int) (center.y + yPoint1 + xPoint2),
                (int) (center.y + xPoint2),
                (int) center.y },
            5);
    }

    @Override
    public final void apply() {

        // Clearing enabled makes hits return false.
        enabled = element.autoUpdate && element.lociRender;

        drawing.mapVector(((FixedPoint) element).center, center);
        drawing.mapVector(((FixedPoint) element).start, startPoint);
        drawing.mapVector(((FixedPoint) element).end, endPoint);

        // The arguments are swapped and negated, so the angle is corrected by -180 here and by -90
        // below. A start point right of the center gives drawStart -360, which is 0; a point above
        // gives -270, which is 90.
        startAngle = Math.atan2(center.x - startPoint.x, center.y - startPoint.y);
        startAngle -= Math.PI;
        endAngle = Math.atan2(center.x - endPoint.x, center.y - endPoint.y);
        endAngle -= Math.PI;

        // Without a value, sweep is the counterclockwise turn from the start ray to the end ray,
        // kept in [0, 360); for drawStart 30 and an end ray at 10, the result is -20 + 360 = 340.
        if (((FixedPoint) element).value == null) {
            drawStart = startAngle * 180 / Math.PI - 90;
            sweep = (-drawStart) + endAngle * 180 / Math.PI - 90;
            if (sweep < 0) {
                sweep += 360;
            }
        } else {
            // The value's real part is read as radians, so PI/2 gives a sweep of 90 and a negative
            // value gives a clockwise sweep.
            fixedAngle = (((FixedPoint) element).value).re;
            drawStart = startAngle * 180 / Math.PI - 90;
            sweep = fixedAngle * 180 / Math.PI;

        }

        // wrapped is taken before the reduction. The loop maps 450 to 90 and -400 to -40, and
        // leaves exactly 360 unchanged.
        wrapped = sweep > 360 || sweep < -360;
        while (sweep > 360 || sweep < -360) {
            if (sweep > 360)
                sweep -= 360;
            if (sweep < -360)
                sweep += 360;
        }

        // A non-fixed angle above 180 is replaced by its complement measured from the end ray:
        // drawStart 10 with sweep 270 becomes drawStart 280 with sweep 90.
        if (!((FixedPoint) element).isFixed()) {
            if (sweep > 180) {
                drawStart += sweep;
                sweep = 360 - sweep;
            }
        }

    }

    @Override
    final public boolean hits(int mx, int my) {
        int dx = (int) (mx - center.x);
        int dy = (int) (my - center.y);
        if (dx * dx + dy * dy < (outerRadius + 4) * (outerRadius + 4)) {

            if (isActive() && enabled) {
                // This uses the same convention as apply, with mouse-minus-center offsets, so a
                // click right of the center gives 0.
                double angle = Math.atan2(dx, dy) * 180 / Math.PI - 90;

                // Each product is negative only when the tested angle lies strictly between
                // drawStart and drawStart + sweep, for either sign of sweep. Testing angle, angle
                // + 360 and angle - 360 catches arcs that cross 0. With drawStart 350 and sweep
                // 20, a click at 5 hits through 365. A click exactly on a bounding ray gives 0 and
                // misses.
                if (!(((drawStart - angle) * (drawStart + sweep - angle) < 0))
                    && !(((drawStart - angle - 360)
                        * (drawStart + sweep - angle - 360)
                        < 0))
                    && !(((drawStart - angle + 360)
                        * (drawStart + sweep - angle + 360)
                        < 0))) {

                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
