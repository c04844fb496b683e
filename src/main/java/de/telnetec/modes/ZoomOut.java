/*
 * Zoom-out mode. The constructor sets zoomFactor to 0.7 for the inherited click zoom. A click that
 * ends a drag selection fits the rectangle, then scales the view by selection width over view
 * width. The offset is the rectangle's top-left corner divided by that scale and negated, so the
 * current view shrinks into where the rectangle was. If the view cannot zoom out further, it beeps
 * instead.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ElementMove;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortSnapshot;

import java.awt.event.MouseEvent;

public class ZoomOut extends AbstractZoom {
    
    public ZoomOut() {
        zoomFactor = 0.7;
    }
    
    @Override
    public void onMouseClicked(MouseEvent event, Vec current, ViewPort viewPort) {
        // selection in drag mode: zoom out on area
        if (viewPort instanceof EuclideanPort && !disabled && dragging) {
            dragging = false;
            updateSelection(current, viewPort);
            
            // With view width 800 and dx=200 the scale is 0.25; a left edge at x=100 gives
            // -100/0.25 = -400, and y is divided by the same width-based scale.
            startPoint.x =(int) (-Math.min(endPoint.x, startPoint.x) / Math.abs(dx / viewPort.getSize().width));
            startPoint.y =(int) (-Math.min(endPoint.y, startPoint.y) / Math.abs(dx / viewPort.getSize().width));
            viewPort.removePainter(this);
            
            // Only a rectangle wider and taller than 10 pixels zooms; smaller ones are dropped
            // without a beep.
            if (selection.getWidth() > 10 && selection.getHeight() > 10) {
                if (((EuclideanPort) viewPort).canZoomOut()) {
                    PortSnapshot source = new PortSnapshot((EuclideanPort) viewPort);
                    ElementMove translation =
                        new ElementMove(source, source, viewPort, viewPort, "ZoomOut");
                    AnimatedMove animation =
                        new AnimatedMove(
                            40,
                            startPoint,
                            Math.abs(dx / viewPort.getSize().width),
                            (EuclideanPort) viewPort,
                            this,
                            translation,app);
                    Dispatcher.displayUpdater.addTask(animation);
                }
                else              {
                    toolkit.beep();
                }
            }
        }
    }
}
