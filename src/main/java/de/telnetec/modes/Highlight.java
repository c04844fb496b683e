/*
 * Exclusive mode that draws a highlight rectangle over a view. A press starts the rectangle, adds
 * it as an overlay to that view and remembers the view. Moves and clicks extend it to the cursor,
 * and deactivation removes the overlay from the remembered view.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.HighlightRect;

import java.awt.event.MouseEvent;

public class Highlight extends BaseMode {

    private HighlightRect selectionRect = new HighlightRect();
    private ViewPort target;

    @Override
    public boolean isExclusive() {
        return true;
    }

    @Override
    public void onActivate() {
        // Activation only clears the rectangle; it is attached to a view on the next press.
        selectionRect.clear();
    }

    @Override
    public void onDeactivate() {
        if(target != null) {
            target.removeOverlay(selectionRect);
        }
    }

    @Override
    public void onMousePressed(MouseEvent e, Vec vec, ViewPort drawContext) {
        selectionRect.begin();
        // Only the most recently pressed view is remembered, so deactivation removes the overlay
        // from that view alone.
        target = drawContext;
        drawContext.addOverlay(selectionRect);
        selectionRect.extendTo(e.getX(), e.getY());
    }

    @Override
    public void onMouseMoved(MouseEvent e, Vec vec, ViewPort drawContext) {
        selectionRect.extendTo(e.getX(), e.getY());
    }

    @Override
    public void onMouseReleased(MouseEvent e, Vec vec, ViewPort drawContext) {
    }

    @Override
    public void onMouseClicked(MouseEvent e, Vec vec, ViewPort drawContext) {
        selectionRect.extendTo(e.getX(), e.getY());
    }
}
