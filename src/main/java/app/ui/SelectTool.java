package app.ui;

import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.math.Vec;
import de.telnetec.modes.TextEditMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.BasePort;
import de.telnetec.ports.PointConstructor;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokeSet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/*
 * "Select" gesture tool: a short tap selects the elements at the
 * tapped position.
 *
 * If a second tap hits the element picked by the previous tap within
 * the timeout, the text editor is opened on it instead.
 */
public final class SelectTool extends BaseTool {

    private static final SharedErrorLog log = SharedErrorLog.getInstance();

    /**
     * maxDepth limits the stroke length, tolerance limits the gap between start and end, and
     * doubleClickMs is the window for a second tap.
     */
    public int maxDepth = 250;
    public int tolerance = 10;
    public int doubleClickMs = 1000;

    /**
     * Drawable from the last tap that hit exactly one element. An empty tap resets it to null.
     * Multiple hits and invalid scenes leave it unchanged.
     */
    private BasePort editor = null;
    private long lastClickTime;
    private boolean armed;

    // ── Attribute keys ──────────────────────────────────────────────

    private static AttributeKey distanceAttr =
            new IntRangeAttribute(10, 0x38, 1, 0x94, 100, 1000);
    private static AttributeKey toleranceAttr =
            new IntRangeAttribute(10, 0x38, 2, 0x95, 2, 25);
    private static AttributeKey timeoutAttr =
            new IntRangeAttribute(10, 0x38, 3, 0x96, 250, 2000);

    private static Vector attrList;
    private Vec offset = new Vec(0.0, 0.0, 0.0);
    private static final StrokeAnalyzer[] strokeArray;

    static {
        attrList = new Vector();
        attrList.addAll(sharedList);
        attrList.add(distanceAttr);
        attrList.add(toleranceAttr);
        attrList.add(timeoutAttr);
    }

    // ── Gesture strokes ─────────────────────────────────────────────

    static {
        strokeArray = new StrokeAnalyzer[]{
            new CenterStroke()
        };
    }

    // ── Attributes ──────────────────────────────────────────────────

    @Override
    public final Vector getAttributes() {
        return attrList;
    }

    @Override
    public final Object getAttributeValue(AttributeKey key,
            CoordinateFormat fmt) throws UnsupportedAttributeException {
        switch (key.getId()) {
            case 0x94: // 148
                return new Integer(this.maxDepth);
            case 0x95: // 149
                return new Integer(this.tolerance);
            case 0x96: // 150
                return new Integer(this.doubleClickMs);
            default:
                return super.getAttributeValue(key, fmt);
        }
    }

    @Override
    public final void loadAttribute(AttributeKey key,
            Value value) throws LoadException, UnsupportedAttributeException {
        switch (key.getId()) {
            case 0x94: // 148
                this.maxDepth = value.asInt();
                break;
            case 0x95: // 149
                this.tolerance = value.asInt();
                break;
            case 0x96: // 150
                this.doubleClickMs = value.asInt();
                break;
            default:
                super.loadAttribute(key, value);
                break;
        }
    }

    // ── Stroke setup ────────────────────────────────────────────────

    @Override
    public final void setStroke(StrokeSet stroke) {
        super.setStroke(stroke);
        // Rearms the tool for each new stroke. Once a check fails, evaluateHit returns 0 for the
        // rest of that stroke.
        this.armed = true;
    }

    // ── Hit evaluation ──────────────────────────────────────────────

    @Override
    public final int evaluateHit() {
        if (!this.armed) {
            return 0;
        }

        // The stroke must be short
        StrokeHistory hint = this.stroke.currentStroke();
        if (hint.getLength() > this.maxDepth) {
            this.armed = false;
            return 0;
        }

        // Start and end must be close together
        double distSq = hint.firstPoint().distanceSq(hint.lastPoint());
        // Squared comparison, so a tolerance of 10 allows a squared distance of up to 100.
        if (distSq > this.tolerance * this.tolerance) {
            this.armed = false;
            return 0;
        }

        return 200;
    }

    // ── Icon drawing ────────────────────────────────────────────────

    @Override
    public final void drawIcon(Graphics2D g, int x, int y, int width, int height) {
        g.setColor(Color.black);
        g.fillOval(x + 22 - 1, 16, 2, 2);
    }

    // ── Tool activation ─────────────────────────────────────────────

    @Override
    public final void activate(Dispatcher dispatcher, ViewPort viewPort) {
        // Get the stroke center point
        CenterPoint center = (CenterPoint) this.stroke.currentStroke().getFeature("Center");

        if (this.editor != null) {
            // Check if the tap hits the previously picked element
            boolean inText = this.editor.isHit(center.x, center.y);

            long now = System.currentTimeMillis();
            // Time since the end of the previous activate call, which also stamps empty and
            // multi-element taps.
            boolean isDoubleClick = (now - this.lastClickTime) < this.doubleClickMs;

            if (inText && isDoubleClick) {
                // Open text editor on the double-tapped element
                viewPort.unmapCoordinates(
                        center.x, center.y, offset);
                addTextAt(dispatcher, viewPort,
                        center.x, center.y, offset);
                // Returns before lastClickTime is stamped. A further tap is timed from the earlier
                // single tap, and editor still points at the same element.
                return;
            }
        }

        // Pick the elements at the tap position
        PointConstructor scene = dispatcher.scene;
        viewPort.renderObject(scene, center.x, center.y);

        // An invalid scene leaves the selection and editor as they were, but the display is still
        // updated and the time stamped.
        if (scene.wasPerformed()) {
        } else if (scene.size() == 0) {
            // Nothing found - deselect
            this.editor = null;
            dispatcher.construction.clearSelection();
        } else if (scene.size() == 1) {
            // Single element found - remember it for a second tap
            this.editor = viewPort.getDrawable(scene.get(0));
            dispatcher.construction.selectFromPorts(scene);
        } else {
            // Multiple elements - select all
            dispatcher.construction.selectFromPorts(scene);
        }

        de.telnetec.ports.Dispatcher.displayUpdater.update(dispatcher);
        this.lastClickTime = System.currentTimeMillis();
    }

    // ── Helper: switch to text editor ───────────────────────────────

    /**
     * Opens the text editor on an existing element at the given position,
     * using the text mode in rename-only state.
     */
    public static void addTextAt(Dispatcher dispatcher, ViewPort viewPort,
            int screenX, int screenY, Vec posVec) {
        TextEditMode textMode = (TextEditMode)
                dispatcher.menuBuilder.getMode("modes.TextEditMode()", null);

        // The rename-only flag is saved and restored around the synthetic release, so the mode
        // keeps its own setting afterwards.
        boolean wasRenameOnly = textMode.getRenameOnly();
        textMode.setRenameOnly(true);
        textMode.onActivate();

        // Simulate a mouse event at the text position to enter edit mode
        MouseEvent pressEvent = new MouseEvent(
                viewPort, 0,
                System.currentTimeMillis(),
                0,
                screenX, screenY,
                1, false);

        textMode.onMouseReleased(pressEvent, posVec, viewPort);
        // Restored only after onMouseReleased returns.
        textMode.setRenameOnly(wasRenameOnly);
        dispatcher.construction.clearSelection();
    }

    @Override
    public final StrokeAnalyzer[] getStrokeArray() {
        return strokeArray;
    }

    // ── Getters ─────────────────────────────────────────────────────

    public final long getLastClickTime() {
        return this.lastClickTime;
    }

    @Override
    public final String getName() {
        // Replaces the class-name default from BaseTool with a fixed name.
        return "SelectA";
    }

    @Override
    public final int getToolId() {
        return 125;
    }
}
