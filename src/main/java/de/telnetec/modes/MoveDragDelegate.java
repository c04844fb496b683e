/*
 * Passes a drag on the slider found by the Move mode's hit test to that slider. The press casts
 * move.hitResult to TextLabelPort and keeps it in move.hitSlider, and drag and release pass the
 * point to it. Each step deselects the hit element, and the release ends with renderMode(3). Drag
 * and release need a press first, because they use hitSlider without a check, and key events are
 * ignored.
 */
package de.telnetec.modes;

import de.telnetec.ports.ViewPort;
import de.telnetec.ports.TextLabelPort;

class MoveDragDelegate implements ModeInputHandler {
    private Move move;

    public MoveDragDelegate(Move m) {
        move = m;
    }

    @Override
    public final void keyPressed(java.awt.event.KeyEvent k) {
    }

    @Override
    public final void keyReleased(java.awt.event.KeyEvent k) {
    }

    @Override
    public final void keyTyped(java.awt.event.KeyEvent k) {
    }

    @Override
    public final void mousePressed(de.telnetec.math.Vec e, ViewPort port,
            java.awt.Point p) {
        move.port.construction.setSelected(move.getHitElement(),
                false);
        // The slider is stored on the Move mode, so the later drag and release reach it through
        // move.
        move.hitSlider = (TextLabelPort) move.hitResult;
        move.hitSlider.onPress(p);
    }

    @Override
    public final void mouseDragged(de.telnetec.math.Vec e, ViewPort port,
            java.awt.Point p) {
        move.port.construction.setSelected(move.getHitElement(),
                false);
        move.hitSlider.onDrag(p);
    }

    @Override
    public final void mouseReleased(de.telnetec.math.Vec e, ViewPort port,
            java.awt.Point p) {
        move.hitSlider.onRelease(p);

        move.port.construction.setSelected(move.getHitElement(),
                false);
        move.port.renderMode(3);
    }

}
