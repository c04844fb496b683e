package app.ui;

import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vector2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokeSet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

/*
 * Gesture tool for small blob strokes.
 *
 *   1. A single small stroke creates a point at the stroke's center.
 *   2. If the stroke hits two elements and its center lies near their
 *      midpoint on screen, the midpoint of the two is created instead.
 *
 * The point size is taken from discrete steps by the stroke's size.
 */
public final class AreaTool extends BaseTool {

    /**
     * 0 = no match, 1 = single point, 2 = midpoint. evaluateHit sets it, activate and drawIcon
     * read it, and setStroke resets it to 0.
     */
    private int state = 0;
    /**
     * Stored squared. Attribute 0x97 shows its square root and loadAttribute squares the value, so
     * the default 400 reads as 20. A loaded value of 7 is stored as 49.
     */
    private int maxDistance = 400;
    private int maxArea = 400;
    private int maxSide = 30;

    private PointElement startElement;
    private PointElement endElement;

    /**
     * findNearestStep needs a non-empty array in ascending order.
     */
    private int[] sizeSteps = sizes;

    /** Default discrete size steps. */
    private static final int[] sizes = {1, 3, 5, 8, 12, 15, 18};

    // ── Attribute keys ──────────────────────────────────────────────

    private static AttributeKey areaAttr =
            new IntRangeAttribute(9, 0x34, 1, 0x97, 5, 50);
    private static AttributeKey heightAttr =
            new IntRangeAttribute(9, 0x34, 2, 0x98, 100, 600);
    private static AttributeKey sizeAttr =
            new IntRangeAttribute(9, 0x34, 3, 0x99, 10, 50);

    private static Vector attrList;

    static {
        attrList = new Vector();
        attrList.addAll(sharedList);
        attrList.add(areaAttr);
        attrList.add(heightAttr);
        attrList.add(sizeAttr);
    }

    // ── Gesture strokes ─────────────────────────────────────────────

    private static StrokeAnalyzer[] strokeList = new StrokeAnalyzer[]{
        new AreaStroke()
    };

    // ── Attributes ──────────────────────────────────────────────────

    @Override
    public final Vector getAttributes() {
        return attrList;
    }

    @Override
    public final Object getAttributeValue(AttributeKey key,
            CoordinateFormat fmt) throws UnsupportedAttributeException {
        switch (key.getId()) {
            case 0x97: // 151 - sqrt of maxDistance
                // The square root is truncated, so a stored 50 reads back as 7.
                return new Integer((int) Math.sqrt(this.maxDistance));
            case 0x98: // 152 - area
                return new Integer(this.maxArea);
            case 0x99: // 153 - side
                return new Integer(this.maxSide);
            default:
                return super.getAttributeValue(key, fmt);
        }
    }

    @Override
    public final void loadAttribute(AttributeKey key,
            Value value) throws LoadException, UnsupportedAttributeException {
        switch (key.getId()) {
            case 0x97: // 151
                this.maxDistance = value.asInt() * value.asInt();
                break;
            case 0x98: // 152
                this.maxArea = value.asInt();
                break;
            case 0x99: // 153
                this.maxSide = value.asInt();
                break;
            default:
                super.loadAttribute(key, value);
                break;
        }
    }

    // ── Constructors ────────────────────────────────────────────────

    public AreaTool() {}

    public AreaTool(int[] steps) {
        this.sizeSteps = steps;
    }

    // ── Stroke setup ────────────────────────────────────────────────

    @Override
    public final void setStroke(StrokeSet stroke) {
        // Clears any verdict left from the previous stroke before the new one is evaluated.
        this.state = 0;
        super.setStroke(stroke);
    }

    // ── Hit evaluation ──────────────────────────────────────────────

    @Override
    public final int evaluateHit() {
        // Must have exactly 1 gesture stroke
        if (this.stroke.strokeCount() != 1) {
            this.state = 0;
            return -1;
        }

        // Area must be small enough to look like a blob
        AreaStats areaStats = (AreaStats) this.stroke.currentStroke().getFeature("Area");
        // Any one of area, width or height above its limit rejects the stroke as a blob.
        if (areaStats.getArea() > this.maxArea
                || areaStats.getWidth() > this.maxSide
                || areaStats.getHeight() > this.maxSide) {
            this.state = 0;
            return -1;
        }

        this.state = 1; // single point

        // Check whether the stroke hit exactly two elements
        ElementSet args = this.stroke.currentStroke().getHitElements();

        // Zero, one or three or more hits still give a plain point, with the same score of 100.
        if (args.size() != 2) {
            return 100;
        }

        this.stroke.currentStroke().getView().toScreen(args.get(0).position, this.startPoint);
        this.stroke.currentStroke().getView().toScreen(args.get(1).position, this.endPoint);

        // Screen midpoint of the two hit elements
        startPoint.x += endPoint.x;
        // Integer midpoint, rounded toward zero. Example: x values 10 and 15 give 12.
        startPoint.x /= 2;
        startPoint.y += endPoint.y;
        startPoint.y /= 2;

        // Check that the stroke center is close enough to that midpoint
        AreaStats areaStats2 = AreaStroke.getBounds(this.stroke.currentStroke());
        int x = startPoint.x;
        int y = startPoint.y;
        // Centre of the stroke's bounding box, using integer halves. activate uses the same
        // formula for the new point.
        int centerX = areaStats2.getMinX() + areaStats2.getWidth() / 2;
        int centerY = areaStats2.getMinY() + areaStats2.getHeight() / 2;
        int distSq = (x - centerX) * (x - centerX)
                   + (y - centerY) * (y - centerY);

        // Strict comparison of squared distances. When this fails, state stays 1, and startElement
        // and endElement keep old values that are read only in state 2.
        if (distSq < this.maxDistance) {
            this.state = 2; // midpoint
            this.startElement = args.get(0);
            this.endElement = args.get(1);
        }

        return 100;
    }

    @Override
    public final StrokeAnalyzer[] getStrokeArray() {
        return strokeList;
    }

    // ── Icon drawing ────────────────────────────────────────────────

    @Override
    public final void drawIcon(Graphics2D g, int x, int y, int width, int height) {
        // Centres the 10-pixel circle on x + 22.
        x = x + 22 - 5;

        // Draw filled red circle
        g.setColor(Color.red);
        g.fillOval(x, 12, 10, 10);

        g.setColor(Color.black);
        g.drawOval(x, 12, 10, 10);

        // Draw two dots at the left and right for the midpoint case
        if (this.state == 2) {
            g.setColor(Color.black);
            g.fillOval(x - 11, 15, 4, 4);
            g.fillOval(x + 17, 15, 4, 4);
        }
    }

    // ── Tool activation ─────────────────────────────────────────────

    @Override
    public final void activate(Dispatcher dispatcher, ViewPort viewPort) {
        AreaStats areaStats = AreaStroke.getBounds(this.stroke.currentStroke());

        // Store center point on the stroke
        this.stroke.setCenter(new Vector2(
                areaStats.getMinX() + areaStats.getWidth() / 2,
                areaStats.getMinY() + areaStats.getHeight() / 2));

        PGElement created;
        if (this.state == 1) {
            // ── Mode 1: point at the stroke center ──

            created = createElementAt(
                    viewPort, dispatcher,
                    areaStats.getMinX() + areaStats.getWidth() / 2,
                    areaStats.getMinY() + areaStats.getHeight() / 2);

            created.setScribble(this.stroke.getScribble(), dispatcher);

            // Set an appropriate size from the stroke dimensions
            int avgSize = (areaStats.getWidth() + areaStats.getHeight()) / 4 + 1;
            created.appearance.setSize(findNearestStep(avgSize, this.sizeSteps));

            // Update display and commit to history
            de.telnetec.ports.Dispatcher.displayUpdater.update(dispatcher);
            dispatcher.history.commit((Operation) null);

        } else if (this.state == 2) {
            // ── Mode 2: midpoint of the two hit elements ──

            Mid midAlg = new Mid();
            // Mid is given the element set and both hit elements, then builds, updates, recomputes
            // and registers itself before its first output element is registered.
            midAlg.setElements(dispatcher.construction.getElementSet());

            ElementSet elemArgs = new ElementSet();
            elemArgs.add(this.startElement);
            elemArgs.add(this.endElement);
            midAlg.setFromDefinition(elemArgs);

            PGElement[] created2 = midAlg.createElements(dispatcher);
            midAlg.update();
            midAlg.recompute();
            midAlg.register();

            // Register the result and set its color
            created = dispatcher.registerElement(created2[0]);
            created.appearance.setColor(dispatcher.viewport.getColor());

            de.telnetec.ports.Dispatcher.displayUpdater.update(dispatcher);

            created.setScribble(this.stroke.getScribble(), dispatcher);

            // Set size from stroke dimensions
            int avgSize = (areaStats.getWidth() + areaStats.getHeight()) / 4 + 1;
            created.appearance.setSize(findNearestStep(avgSize, this.sizeSteps));

            created.algorithm.refresh();

            de.telnetec.ports.Dispatcher.displayUpdater.update(dispatcher);
            dispatcher.history.commit((Operation) null);
        }

        // Runs in every state, including 0, when nothing is created.
        dispatcher.construction.clearSelection();
    }

    // ── Helper ──────────────────────────────────────────────────────

    /**
     * Finds the largest step value that is <= the given value,
     * or the first step if there is none.
     */
    private static int findNearestStep(int value, int[] steps) {
        int i;
        // Stops at the first step above value, or at the end of the array. An empty array throws
        // ArrayIndexOutOfBoundsException below.
        for (i = 0; i < steps.length && steps[i] <= value; i++) {
            // no-op
        }
        // With the default steps: value 6 gives 5, 0 gives 1 and 100 gives 18.
        return i == 0 ? steps[i] : steps[i - 1];
    }

    /**
     * Scratch points reused by every evaluateHit call. After the midpoint step, startPoint holds
     * the midpoint, not the first element's position.
     */
    private Point startPoint = new Point();
    private Point endPoint = new Point();
}
