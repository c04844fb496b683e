/*
 * Passes mouse and key input to the editable text found by the Move mode's hit test. The press
 * takes move.hitResult as the EditableTextPort and keeps it in et. Later mouse and key events go
 * to that text, and all but the drag refresh the display.
 */
package de.telnetec.modes;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.EditableTextPort;

final class MoveToolDelegate implements ModeInputHandler {
    /**
     * Set only by mousePressed; every other handler uses it, so a press has to come first.
     */
    private EditableTextPort et = null;

    private Move move;

    private Dispatcher dispatcher;

    public MoveToolDelegate(Move m, Dispatcher c) {
        move = m;
        dispatcher = c;
    }

    @Override
    public final void keyPressed(java.awt.event.KeyEvent k) {
        et.handleDeadKey(k);
        Dispatcher.displayUpdater.refresh(dispatcher);
    }

    /**
     * A key release goes to handleKeyPressed, while a key press goes to handleDeadKey.
     */
    @Override
    public final void keyReleased(java.awt.event.KeyEvent k) {
        et.handleKeyPressed(k);
        Dispatcher.displayUpdater.refresh(dispatcher);
    }

    @Override
    public final void keyTyped(java.awt.event.KeyEvent k) {
        et.handleKeyTyped(k);
        Dispatcher.displayUpdater.refresh(dispatcher);
    }

    @Override
    public final void mousePressed(de.telnetec.math.Vec e, ViewPort view,
            java.awt.Point p) {
        move.port.construction.setSelected(move.getHitElement(),
                false);
        et = (EditableTextPort) move.hitResult;
        et.onPress(p);
        Dispatcher.displayUpdater.refresh(dispatcher);
    }

    @Override
    public final void mouseDragged(de.telnetec.math.Vec e, ViewPort view,
            java.awt.Point p) {
        // The drag does not refresh the display; the release does.
        et.onDrag(p);
    }

    @Override
    public final void mouseReleased(de.telnetec.math.Vec e, ViewPort view,
            java.awt.Point p) {
        et.onRelease(p);

        Dispatcher.displayUpdater.refresh(dispatcher);
    }

}
