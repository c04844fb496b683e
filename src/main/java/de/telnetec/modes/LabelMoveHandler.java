/*
 * Drags the label of one element through its hit port and records the move for undo. A press
 * builds an ElementMove from a clone of the label position and the live position, then moves and
 * redraws. The first drag step selects only this element, and the release adds the edit to the
 * undo manager. The element must be a Segment2, or the press throws on the cast.
 */
package de.telnetec.modes;

import app.ui.UndoableState;

import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ElementMove;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.BasePort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class LabelMoveHandler implements ModeInputHandler {
    /**
     * True from a press until the first drag step, which uses it to select the element once.
     */
    private boolean dragged;
    Dispatcher app;

    private ElementMove labelMover;
    PGElement element;
    private BasePort hit;

    public LabelMoveHandler(Dispatcher app, PGElement element, BasePort hit) {
        super();
        this.app = app;
        this.element = element;
        this.hit = hit;
    }

    public void keyPressed(KeyEvent e) {
        //nothing
    }

    public void keyReleased(KeyEvent e) {
        //nothing
    }

    public void keyTyped(KeyEvent e) {
        //nothing
    }

    public void mousePressed(Vec v, ViewPort dl, Point p) {
        ConfirmAction undoCallback = new ConfirmAction(this);
        // The clone holds the start value for undo, kept apart from the live labelPosition passed
        // next.
        labelMover = new ElementMove(undoCallback,
                (UndoableState) ((Segment2) element).labelPosition.clone(),
                ((Segment2) element).labelPosition,
                element,
                "LabelMove");
        hit.onDrag(p.x, p.y);
        // The element is recomputed after each move so its label is redrawn at the new place.
        element.algorithm.update();
        app.refreshDisplay();
        dragged = true;
    }

    public void mouseDragged(Vec v, ViewPort dl, Point p) {
        // select the label on the first drag step only
        if (dragged) {
            app.elementManager.deselectAll();
            app.elementManager.setSelected(element, true);
            dragged = false;
        }
        hit.onDrag(p.x, p.y);
        element.algorithm.update();
        app.refreshDisplay();
    }

    public void mouseReleased(Vec v, ViewPort dl, Point p) {
        hit.hidden = false;
        app.undoManager.addEdit(labelMover);
        app.refreshDisplay();
    }

}
