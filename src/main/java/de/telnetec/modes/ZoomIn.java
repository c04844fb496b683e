/*
 * Zoom-in mode. The constructor sets zoomFactor to 1.4 for the inherited click zoom. A click that
 * ends a drag selection finalizes the rectangle and removes its painter. If the rectangle is wider
 * and taller than 10 pixels and the view can still zoom in, it queues an animated move to the
 * rectangle's top-left corner by view width over selection width; if the view cannot zoom in, it
 * beeps.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ElementMove;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortSnapshot;

import java.awt.event.MouseEvent;

public class ZoomIn extends AbstractZoom {

    public ZoomIn() {
        zoomFactor = 1.4;
    }

    @Override
    public void onMouseClicked(
        MouseEvent evt,
        Vec current,
        ViewPort viewPort) {
        // selection in drag mode: zoom in on area
        if (viewPort instanceof EuclideanPort && !disabled && dragging) {
            // Clearing dragging first lets the next press start a new selection.
            dragging = false;
            updateSelection(current, viewPort);
            viewPort.removePainter(this);

            // startPoint becomes the top-left of the fitted rectangle, which is the target corner
            // for the animation.
            startPoint.set(selection.getX(), selection.getY());
            endPoint.set(selection.getMaxX(), selection.getMaxY());

            // updateSelection forces each side to at least 10 pixels, so a drag that was clamped
            // to exactly 10 fails this strict test and is ignored.
            if (selection.getWidth() > 10 && selection.getHeight() > 10) {
                if (((EuclideanPort) viewPort).canZoomIn()) {
                    PortSnapshot source =
                        new PortSnapshot((EuclideanPort) viewPort);
                    ElementMove translation = new ElementMove(
                                    source,
                                    source,
                                    viewPort,
                                    viewPort,
                                    "ZoomIn");
                    // With a view 800 pixels wide and dx=200, the factor is 800/200 = 4.
                    AnimatedMove animation =
                        new AnimatedMove(
                            40,
                            startPoint,
                            Math.abs(
                                viewPort.getSize().width / dx),
                            (EuclideanPort) viewPort,
                            this,
                            translation,app);
                            
                    Dispatcher.displayUpdater.addTask(animation);
                } else {
                    toolkit.beep();
                }
            }
        }
    }
}
