package de.telnetec.modes;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawingView;
import de.telnetec.ports.EditableTextPort;

/**
 * Forwards key and mouse events to the editable text hit by Move, refreshing the display after
 * each except drag.
 */
final class MoveToolDelegate implements Submode {
    private EditableTextPort et = null;

    private Move move;

    private Dispatcher construction;

    public MoveToolDelegate(Move m, Dispatcher c) {
        move = m;
        construction = c;
    }

    @Override
    public final void onKeyPressed(java.awt.event.KeyEvent k) {
        // et is set in onPress, so key handling requires a press to have happened first.
        et.handleDeadKey(k);
        Dispatcher.displayUpdater.refresh(construction);
    }

    @Override
    public final void onKeyReleased(java.awt.event.KeyEvent k) {
        et.handleKeyPressed(k);
        Dispatcher.displayUpdater.refresh(construction);
    }

    @Override
    public final void onKeyTyped(java.awt.event.KeyEvent k) {
        et.handleKeyTyped(k);
        Dispatcher.displayUpdater.refresh(construction);
    }

    @Override
    public final void onPress(de.telnetec.math.Vec e, DrawingView view,
            java.awt.Point p) {
        move.port.construction.setSelected(move.getHitElement(),
                false);
        // Expects Move's hit result to be an EditableTextPort. Drag, release and keys go to the
        // same one.
        et = (EditableTextPort) move.hitResult;
        et.onPress(p);
        Dispatcher.displayUpdater.refresh(construction);
    }

    @Override
    public final void onDrag(de.telnetec.math.Vec e, DrawingView view,
            java.awt.Point p) {
        // A drag does not refresh the display. Release does.
        et.onDrag(p);
    }

    @Override
    public final void onRelease(de.telnetec.math.Vec e, DrawingView view,
            java.awt.Point p) {
        et.onRelease(p);

        Dispatcher.displayUpdater.refresh(construction);
    }

}
