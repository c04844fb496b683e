package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewInputHandler;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeAnalyzer;
import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/*
 * "Info" gesture tool. Recognizes a stroke made of two segments
 * whose end point lies close to its start point. When recognized,
 * it activates the flow menu inspector at the stroke's start point.
 */
public final class InfoTool extends BaseTool {

    private StrokeAnalyzer[] strokeArray = new StrokeAnalyzer[]{
        new SegmentsStroke()
    };

    private Dispatcher port;

    /** Stroke start in view coordinates (set during activate) */
    private Vec origin = new Vec(0.0, 0.0, 0.0);

    @Override
    public final int getToolId() {
        return 143;
    }

    @Override
    public final void attach(Dispatcher dispatcher) {
        this.port = dispatcher;
    }

    @Override
    public final StrokeAnalyzer[] getStrokeArray() {
        return strokeArray;
    }

    /**
     * Returns 105 on a match and 0 otherwise. attach must have run first, because port is read
     * here. An empty construction never matches.
     */
    @Override
    public final int evaluateHit() {
        // No elements in construction = no hit
        if (port.construction.getAllElements().isEmpty()) {
            return 0;
        }

        StrokeHistory hint = this.stroke.currentStroke();
        SegmentData segments = SegmentsStroke.getSegments(hint);

        // Must have exactly 2 segments
        if (segments.getCount() != 2) {
            return 0;
        }

        if (segments.getMaxDistance() > 0.3) {
            return 0;
        }

        double EPS = 0.15;

        // This pairing of getNegatedDistance and getDistance over the two segments is the reverse
        // of MenuTool's. It is the only check that differs between the two gestures. Each value
        // must be within 0.15 of 1.
        if (Math.abs(segments.getNegatedDistance(0) - 1.0) > EPS
                || Math.abs(segments.getDistance(1) - 1.0) > EPS) {
            return 0;
        }

        // End point must lie within 15 units of the start point
        StrokePoint p0 = hint.lastPoint();
        StrokePoint p1 = hint.firstPoint();
        // 225 is 15 squared, so the check compares squared distances without taking a square root.
        if (p0.distanceSq(p1) > 225.0) {
            return 0;
        }

        return 105;
    }

    @Override
    public final void drawIcon(Graphics2D g, int x, int y, int width, int height) {
        g.setColor(Color.black);
        // The label uses a fixed baseline of 24 and ignores the y and height arguments.
        g.drawString("Info", x + 2, 24);
    }

    @Override
    public final void activate(Dispatcher dispatcher, ViewPort viewPort) {
        BaseMode inspector =
                dispatcher.menuBuilder.findMode("toolkit.flowmenu.FlowMenuInspector()");

        // Get the stroke's start point
        StrokePoint startPoint = this.stroke.currentStroke().firstPoint();

        // Convert to view coordinates
        viewPort.unmapCoordinates(
                startPoint.getX(), startPoint.getY(), origin);

        // Simulate a mouse click at the stroke start
        MouseEvent pressEvent = new MouseEvent(
                viewPort, 0,
                System.currentTimeMillis(),
                PlatformInfo.gridLarge,
                startPoint.getX(), startPoint.getY(),
                1, false);

        ViewInputHandler handler =
                ViewInputHandler.getInstance(dispatcher);
        // The pending mode is set before the press, so the synthetic press and release are handled
        // by the inspector.
        handler.setPendingMode(inspector);

        // Simulate press -> release (without drag, so it stays a click)
        handler.mousePressed(pressEvent);
        // The same event is used for press and release, so there is no movement between them and
        // the input handler sees a click.
        handler.mouseReleased(pressEvent);
    }
}
