/*
 * Shared base for zoom modes on a Euclidean view, which also acts as the painter of its selection
 * rectangle. When no drag selection is active, a release animates a zoom by zoomFactor about the
 * pointer, inverted while Shift or Meta is held. A press starts a selection rectangle and
 * registers this object as a painter. Mouse moves stretch the rectangle in updateSelection so it
 * matches the view's aspect ratio, and subclasses finish it in onMouseClicked. startPoint,
 * endPoint, dx, dy and selection are shared between updateSelection and the subclasses; disabled
 * blocks every handler and dragging records whether a selection is in progress.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ElementMove;
import de.telnetec.math.Vector2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.Drawable;
import de.telnetec.ports.PortSnapshot;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

public abstract class AbstractZoom extends BaseMode implements Drawable{

    protected static Toolkit toolkit = Toolkit.getDefaultToolkit();
    protected Vector2 startPoint = new Vector2(0, 0);
    protected Vector2 endPoint = new Vector2(0, 0);
    protected Rectangle2D selection = new Rectangle();

    double dx, dy;
    boolean disabled = false;
    boolean dragging = false;
    double zoomFactor = 1;

    /* (non-Javadoc)
     * @see de.telnetec.modes.BaseMode#isExclusive()
     */
    @Override
    public boolean isExclusive() {
        return true;
    }

    /* (non-Javadoc)
     * @see de.telnetec.modes.BaseMode#onActivate()
     */
    @Override
    public void onActivate() {
        super.onActivate();
        app.ports.select(
            1,
            EuclideanPort.class);
    }

    /* (non-Javadoc)
     * @see de.telnetec.modes.BaseMode#onMousePressed(java.awt.event.MouseEvent, de.telnetec.math.Vec, de.telnetec.ports.ViewPort)
     */
    @Override
    public void onMousePressed(
        MouseEvent evt,
        Vec current,
        ViewPort viewPort) {
        // selection in drag mode: first click
        if (viewPort instanceof EuclideanPort && !disabled && !dragging) {
            // Starts the selection: an empty rectangle at the press point in screen coordinates,
            // drawn by paintBefore and paintAfter once this object is a painter.
            dragging = true;
            viewPort.toScreen(current, startPoint);
            selection =
                new Rectangle2D.Double(
                    startPoint.getX(),
                    startPoint.getY(),
                    0,
                    0);
            viewPort.addPainter(this);
        }
    }

    /* (non-Javadoc)
     * @see de.telnetec.modes.BaseMode#onMouseReleased(java.awt.event.MouseEvent, de.telnetec.math.Vec, de.telnetec.ports.ViewPort)
     */
    @Override
    public void onMouseReleased(
        MouseEvent evt,
        Vec current,
        ViewPort viewPort) {
        // selection in clicked mode: zoom point
        if (viewPort instanceof EuclideanPort && !disabled && !dragging) {
            // Shift or Meta inverts the factor, so ZoomIn's 1.4 becomes about 0.714 and ZoomOut's
            // 0.7 becomes about 1.43.
            double zoom = zoomFactor;
            if (evt.isMetaDown() || evt.isShiftDown()) {
                zoom = 1 / zoomFactor;
            }
            // startPoint is reused as the shift that keeps the pointer fixed: a click at x=300
            // with zoom 1.4 gives 300*(1-1/1.4), about 85.7, and with zoom 0.7 gives about -128.6.
            startPoint.x = evt.getX() * (1 - (1 / zoom));
            startPoint.y = evt.getY() * (1 - (1 / zoom));
            PortSnapshot source = new PortSnapshot((EuclideanPort) viewPort);
            ElementMove translation =
                new ElementMove(
                    source,
                    source,
                    viewPort,
                    viewPort,
                    zoom > 1 ? "ZoomIn" : "ZoomOut");
            AnimatedMove animation =
                new AnimatedMove(
                    10,
                    startPoint,
                    zoom,
                    (EuclideanPort) viewPort,
                    this,
                    translation,app);
            // The zoom is not applied here; it runs as an animation task on the shared display
            // updater.
            Dispatcher.displayUpdater.addTask(animation);
        }
    }
    
    protected void updateSelection(Vec current, ViewPort viewPort) {
        // update both extreme points
        viewPort.toScreen(current, endPoint);
        dx=endPoint.x-startPoint.x;
        dy=endPoint.y-startPoint.y;
        // selection rectangle absolute minimum = 10 px
        dx = (dx < 10 && dx >= 0) ? 10 : dx;
        dx = (dx > -10 && dx <= 0) ? -10 : dx;
        dy = (dy < 10 && dy >= 0) ? 10 : dy;
        dy = (dy > -10 && dy <= 0) ? -10 : dy;
        // inclusion in view rectangle
        double zoomRatio = dx / dy;
        double viewRatio =
            viewPort.getSize().width
                / (double) viewPort.getSize().height
                * (zoomRatio > 0 ? 1.0 : -1.0);
        if (Math.abs(zoomRatio) > Math.abs(viewRatio)) {
            dy = dx / viewRatio;
        } else {
            dx = dy * viewRatio;
        }
        endPoint.x = startPoint.x + dx;
        endPoint.y = startPoint.y + dy;

        // The frame starts at the smaller corner on each axis, so dragging up or left still gives
        // a positive width and height, truncated to whole pixels.
        selection.setFrame(
            dx < 0 ? endPoint.x : startPoint.x,
            dy < 0 ? endPoint.y : startPoint.y,
            (int) Math.abs(dx),
            (int) Math.abs(dy));
    }

    /* (non-Javadoc)
     * @see de.telnetec.modes.BaseMode#onMouseMoved(java.awt.event.MouseEvent, de.telnetec.math.Vec, de.telnetec.ports.ViewPort)
     */
    @Override
    public void onMouseMoved(
        MouseEvent evt,
        Vec current,
        ViewPort viewPort) {
        // selection in drag mode: second point
        if (viewPort instanceof EuclideanPort && !disabled && dragging) {
            updateSelection(current, viewPort);            
        }
    }

    /* (non-Javadoc)
     * @see de.telnetec.ports.PortPainter#paintOutline(java.awt.Graphics2D, de.telnetec.ports.ViewPort)
     */
    public void paintAfter(Graphics2D g, ViewPort ac) {
        // The outline is drawn in the background color; the fill below uses the background's
        // fillColor(0.1).
        g.setColor(ac.background.getColor());
        g.draw(selection);
    }

    /* (non-Javadoc)
     * @see de.telnetec.ports.PortPainter#paintFill(java.awt.Graphics2D, de.telnetec.ports.ViewPort)
     */
    public void paintBefore(Graphics2D g, ViewPort ac) {
        g.setColor(ac.background.fillColor(0.1));
        g.fill(selection);
    }
}
