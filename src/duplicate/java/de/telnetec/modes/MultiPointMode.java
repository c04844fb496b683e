/*
 * Collects points in start/end pairs and draws a preview segment for each pair until pointCount()
 * pairs are done, then hands over to finishShape(). clickedPoints holds the start of each pair and
 * placedPoints holds the end, so a pair is open whenever clickedPoints is one longer; both counts
 * index the four slot arrays of preview points, segments and drawers. mouseReleased feeds picked
 * points to addPoint, mouseMoved moves the open pair's end, and drawPreview paints the segments as
 * a PortPainter on the view last clicked. setPort has to run before drawing so that the drawers
 * exist and match the current view.
 */
package de.telnetec.modes;

import app.replay.StatusText;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.ElementSet;
import de.telnetec.geometry.Handle;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ElementDrawer;
import de.telnetec.ports.EuclideanElementDrawer;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicElementDrawer;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.PortPainter;
import de.telnetec.ports.Selection;
import de.telnetec.ports.SphericalElementDrawer;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Base mode that collects pairs of points and previews the segment
 * between each pair until {@link #pointCount()} pairs are complete.
 */
public abstract class MultiPointMode extends Mode implements PortPainter {
    protected Selection hits;
    ViewPort handler;
    PointElement currentPoint;
    /**
     * Slot i holds the preview start and end of pair i; their positions are assigned from the
     * picked points rather than being the points themselves, and the four slots match the four of
     * pointCount().
     */
    private PointElement[] startPoints = {
            new PointElement(kernel),
            new PointElement(kernel),
            new PointElement(kernel),
            new PointElement(kernel)
    };
    private PointElement[] endPoints = {
            new PointElement(kernel),
            new PointElement(kernel),
            new PointElement(kernel),
            new PointElement(kernel)
    };
    private Segment[] segments = {new Segment(), new Segment(), new Segment(), new Segment()};
    /**
     * Filled by setPort with one drawer per slot, and left unchanged when the view cannot draw.
     */
    private ElementDrawer[] segmentPorts;
    Vector clickedPoints = new Vector();
    Vector placedPoints = new Vector();
    ElementSet pointSet = new ElementSet();
    /**
     * Set when the mouse moves or when a click neither starts nor ends a pair, and cleared on
     * every release; drawPreview shows the open pair only while it is set.
     */
    private boolean dragging;
    private ElementSet tmpSet = new ElementSet();
    ViewPort currentPort = null;
    private Vec mousePos = new Vec(0.0, 0.0, 0.0);
    Complex tmpComplexA = new Complex();
    Complex tmpComplexB = new Complex();

    public void setPort(ViewPort dl) {
        currentPort = dl;
        // Drawers are rebuilt for each new view, because both the drawer class and the segment's
        // geometry depend on the view type.
        if (dl.supportsDrawing()) {
            segmentPorts = new ElementDrawer[4];
            for (int i = 0; i < 4; i++) {
                segmentPorts[i] = createSegmentPort(segments[i], startPoints[i], endPoints[i], dl);
            }
        }
    }

    private ElementDrawer createSegmentPort(Segment segment, PointElement startPoint, PointElement endPoint, ViewPort dl) {
        if (dl.supportsDrawing()) {
            // tmpSet is shared between calls, so it is cleared before this segment's defining pair
            // is added.
            tmpSet.clear();
            tmpSet.add(startPoint);
            tmpSet.add(endPoint);
            segment.classifyDefinition(kernel.elementManager.currentGeometry());
            segment.createFromDefinition(tmpSet);
            Handle h = (Handle) segment.createElements(kernel)[0];
            h.applyAttributes(kernel.defaultAttributes);
            h.getAppearance().setColorIndex(22);
            h.getAppearance().setLabelVisible(false);
            h.getAppearance().setSize(2);
            h.getAppearance().setDashType(0);
            h.getDrawInfo().set(1, 3, 100, 5);
            ElementDrawer port = null;
            // The drawer class follows the view type, and a later match replaces an earlier one.
            if (dl instanceof EuclideanPort) {
                port = new EuclideanElementDrawer(h, dl);
            }
            if (dl instanceof SphericalPort) {
                port = new SphericalElementDrawer(h, (SphericalPort) dl);
            }
            if (dl instanceof HyperbolicPort) {
                port = new HyperbolicElementDrawer(h, dl);
            }
            port.element = h;
            return port;
        } else {
            return null;
        }
    }

    /**
     * This method is called when entering the mode.
     */
    @Override
    public void activate() {
        super.activate();
        kernel.elementManager.deselectAll();
        hits = kernel.interactionHandler;
        kernel.showStatusMessage(StatusText.forKey(getModeName()));
        kernel.refreshDisplay();
    }

    /**
     * This method is called when leaving the mode.
     */
    @Override
    public void deactivate() {
        super.deactivate();
        kernel.elementManager.deselectAll();
        kernel.refreshDisplay();
        if (handler != null)
            handler.removePainter(this);
        // Fresh lists drop every pair, so entering the mode again starts with no open or finished
        // pair.
        clickedPoints = new Vector();
        placedPoints = new Vector();
        pointSet = new ElementSet();
    }

    @Override
    public void mousePressed(MouseEvent e, Vec position, ViewPort dl) {
        // Drawers are rebuilt only when the press comes from a different view than the last one.
        if (currentPort != dl) {
            setPort(dl);
        }
        super.mousePressed(e, position, dl);
    }

    /**
     * mouseReleased: add the point under the mouse, or drop an unfinished
     * start point; finishes the shape once all pairs are placed.
     */
    @Override
    public void mouseReleased(MouseEvent e, Vec position, ViewPort dl) {
        dragging = false;
        if (currentPort != dl) {
            setPort(dl);
        }
        if (hits == null) {
            hits = kernel.interactionHandler;
        }
        hits.clear();
        dl.pickPoints(hits, e.getX(), e.getY());
        // Only a single hit counts as a pick; no hit or several hits are treated as a miss.
        if (hits.size() == 1) {
            currentPoint = hits.get(0);
            kernel.elementManager.setSelected(currentPoint, true);
            addPoint(currentPoint);
        } else if (clickedPoints.size() > placedPoints.size()) {
            clickedPoints.removeElementAt(clickedPoints.size() - 1);
            kernel.elementManager.setSelected(currentPoint, false);
            currentPoint = null;
        }
        kernel.refreshDisplay();
        handler = dl;
        dl.addPainter(this);
        // With pointCount() at 4, this fires on the release that places the fourth end point.
        if (placedPoints.size() == pointCount()) {
            finishShape();
        }
        // The status key carries both counts; for example, the mode name followed by .2.1 while
        // the second pair waits for its end.
        kernel.showStatusMessage(StatusText.forKey(getModeName() + "." + clickedPoints.size() + "." + placedPoints.size()));
    }

    @Override
    public void showStatus() {
    }

    @Override
    public void mouseMoved(MouseEvent e, Vec position, ViewPort dl) {
        dragging = true;
        int len = clickedPoints.size();
        int pos = placedPoints.size();
        dl.findPoints(hits, e.getX(), e.getY());
        // The cursor snaps to a single hovered point unless that point already ends a pair;
        // otherwise the raw position under the cursor is used.
        if (hits.size() == 1 && !placedPoints.contains(hits.get(0))) {
            mousePos.assign(hits.get(0).position);
        } else {
            dl.locatePosition(e.getX(), e.getY(), mousePos);
        }
        // Only an open pair follows the mouse, through the end preview in slot len - 1.
        if (len > pos) {
            endPoints[len - 1].position.assign(mousePos);
            segments[len - 1].recompute();
            currentPort.addPainter(this);
            kernel.refreshDisplay();
        }
    }

    protected abstract void finishShape();

    /**
     * Trace with points A and B: at 0 clicked and 0 placed, A becomes start 0 and both previews of
     * slot 0 sit on A; at 1 and 0, B becomes end 0. A point already used as a start cannot start
     * another pair, and a point already used as an end cannot end one; such a click only sets
     * dragging.
     */
    public void addPoint(PointElement point) {
        int pos = placedPoints.size();
        int len = clickedPoints.size();
        if (len == pos && !clickedPoints.contains(point)) {
            clickedPoints.addElement(point);
            startPoints[len].position.assign(((PointElement) clickedPoints.lastElement()).position);
            endPoints[len].position.assign(((PointElement) clickedPoints.lastElement()).position);
            segments[len].recompute();
        } else if (len > pos && !placedPoints.contains(point)) {
            placedPoints.addElement(point);
            endPoints[pos].position.assign(((PointElement) placedPoints.lastElement()).position);
        } else {
            dragging = true;
        }
    }

    public void drawPreview(Graphics2D g, ViewPort dl) {
        if (dl instanceof EuclideanPort || dl instanceof SphericalPort || dl instanceof HyperbolicPort) {
            int pos = placedPoints.size();
            for (int i = 0; i < clickedPoints.size(); i++) {
                // Finished pairs always draw, while the open pair draws only while dragging, so
                // its zero-length segment stays hidden right after its start is clicked.
                if (i < pos || dragging) {
                    segmentPorts[i].prepare();
                    segmentPorts[i].draw(g);
                }
            }
        }
    }

    public void drawOverlay(Graphics2D g, ViewPort dl) {
    }

    protected int pointCount() {
        return 4;
    }
}
