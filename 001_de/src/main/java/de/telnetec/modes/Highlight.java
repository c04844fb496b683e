package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.HighlightRect;

import java.awt.event.MouseEvent;

/**
 * Mode for dragging out a highlight rectangle, which is shown as an overlay while the mouse is
 * down.
 */
public class Highlight extends Mode {

    private HighlightRect selectionRect = new HighlightRect();
    private DrawContext target;

    @Override
    public boolean allowsDrag() {
        return true;
    }

    @Override
    public void onDeactivate() {
        // This only resets the rectangle. The overlay stays registered until onFinish.
        selectionRect.clear();
    }

    @Override
    public void onFinish() {
        if(target != null) {
            target.removeOverlay(selectionRect);
        }
    }

    @Override
    public void mousePressed(MouseEvent e, Vec vec, DrawContext drawContext) {
        selectionRect.begin();
        // Remembered so that onFinish removes the overlay from the same context it was added to.
        target = drawContext;
        drawContext.addOverlay(selectionRect);
        selectionRect.extendTo(e.getX(), e.getY());
    }

    @Override
    public void mouseReleased(MouseEvent e, Vec vec, DrawContext drawContext) {
        selectionRect.extendTo(e.getX(), e.getY());
    }

    @Override
    public void mouseClicked(MouseEvent e, Vec vec, DrawContext drawContext) {
    }

    @Override
    public void mouseDragged(MouseEvent e, Vec vec, DrawContext drawContext) {
        selectionRect.extendTo(e.getX(), e.getY());
    }
}
