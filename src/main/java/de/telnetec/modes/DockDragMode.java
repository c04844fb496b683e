/*
 * Handles a drag that moves a dockable element to a new dock target. On press it prepares an
 * undoable ElementMove over a DockSnapshot taken before any movement and highlights the current
 * target. Each drag re-docks the element at the offset cursor position and moves the highlight to
 * the new target; release clears the highlight and hands the edit to the undo manager. Hit result,
 * offsets and kernel all come from the owning Move.
 */
package de.telnetec.modes;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.DockSnapshot;
import de.telnetec.geometry.ElementMove;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class DockDragMode implements ModeInputHandler {
    private AbstractDockablePG panel;
    Dispatcher view;
    private ElementMove redockAction;
    private Move move;
    /**
     * Target highlighted last, so its highlight can be cleared when the target changes.
     */
    private PGElement hovered;

    public DockDragMode(AbstractDockablePG panel, Dispatcher view, Move move) {
        this.panel = panel;
        this.view = view;
        this.move = move;
    }

    public void keyPressed(KeyEvent keyEvent) {

    }

    public void keyReleased(KeyEvent keyEvent) {

    }

    public void keyTyped(KeyEvent keyEvent) {

    }

    public void mousePressed(Vec originVec, ViewPort renderer, Point point) {
        AbstractDockablePG panel = this.panel;
        ElementUpdateAction updateAction = new ElementUpdateAction(this, panel);
        redockAction = new ElementMove(updateAction, new DockSnapshot(this.panel), this.panel, this.panel, "Redock");
        hovered = this.panel.dockTarget;
        if (hovered != null) {
            hovered.setHighlighted(true);
        }
        this.panel.algorithm.recompute();
        this.panel.algorithm.invalidate();
        view.refreshDisplay();
    }

    public void mouseDragged(Vec originVec, ViewPort allPairs, Point point) {
        // The cursor is shifted by the Move offsets, added on x and subtracted on y.
        allPairs.dockWith(panel, move.hitResult, point.x + move.offsetX, point.y - move.offsetY, originVec, move.kernel.elementManager);
        if (hovered != null) {
            hovered.setHighlighted(false);
        }

        hovered = panel.dockTarget;

        if (hovered != null) {
            hovered.setHighlighted(true);
        }
        panel.algorithm.recompute();
        panel.algorithm.invalidate();
        Dispatcher.displayUpdater.update(move.kernel);
    }

    public void mouseReleased(Vec originVec, ViewPort allPairs, Point point) {
        if (hovered != null) {
            hovered.setHighlighted(false);
        }
        panel.algorithm.recompute();
        panel.algorithm.invalidate();
        // The edit built on press is recorded only here, at the end of the gesture.
        move.kernel.undoManager.addEdit(redockAction);
        Dispatcher.displayUpdater.update(move.kernel);
    }
}
