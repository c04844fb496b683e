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
 * Gesture tool that opens the context flow menu when a stroke
 * made of two segments is drawn whose end point lies close to
 * its start point.
 */
public final class MenuTool extends BaseTool {

    private StrokeAnalyzer[] strokeArray = new StrokeAnalyzer[]{
        new SegmentsStroke()
    };

    @Override
    public final int getToolId() {
        return 144;
    }

    @Override
    public final StrokeAnalyzer[] getStrokeArray() {
        return strokeArray;
    }

    /** Stroke start in view coordinates (reused at activation) */
    private Vec origin = new Vec(0.0, 0.0, 0.0);

    /**
     * Unlike InfoTool, there is no check for an empty construction, so this gesture can match with
     * no elements present.
     */
    @Override
    public final int evaluateHit() {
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

        // Same checks as InfoTool except for this pairing of getDistance and getNegatedDistance,
        // which is the reverse of InfoTool's.
        if (Math.abs(segments.getDistance(0) - 1.0) > EPS
                || Math.abs(segments.getNegatedDistance(1) - 1.0) > EPS) {
            return 0;
        }

        // End point must lie within 15 units of the start point
        StrokePoint p0 = hint.lastPoint();
        StrokePoint p1 = hint.firstPoint();
        // 225 is 15 squared.
        if (p0.distanceSq(p1) > 225.0) {
            return 0;
        }

        return 105;
    }

    @Override
    public final void drawIcon(Graphics2D g, int x, int y, int width, int height) {
        g.setColor(Color.black);
        g.drawString("Menu", x + 2, 24);
    }

    @Override
    public final void activate(Dispatcher dispatcher, ViewPort viewPort) {
        // Get the stroke's start point
        StrokePoint startPoint = this.stroke.currentStroke().firstPoint();

        // Convert to view coordinates
        viewPort.unmapCoordinates(
                startPoint.getX(), startPoint.getY(), origin);

        // Simulate a mouse click at the stroke start to open the menu
        MouseEvent pressEvent = new MouseEvent(
                viewPort, 0,
                System.currentTimeMillis(),
                PlatformInfo.gridSmall,
                startPoint.getX(), startPoint.getY(),
                1, false);

        ViewInputHandler handler =
                ViewInputHandler.getInstance(dispatcher);
        // The pending mode is set before the press, so the synthetic click is handled by the
        // tertiary mode.
        handler.setPendingMode((BaseMode) dispatcher.tertiaryMode.value);

        // Simulate press -> release
        handler.mousePressed(pressEvent);
        // Press and release use the same event at the same point, so there is no movement between
        // them.
        handler.mouseReleased(pressEvent);
    }
}
