/*
 * Moves several free elements together with one mouse drag. On press it records each element's
 * start position and the anchor's reference position. Each drag or release then moves every
 * element to its start plus the cursor's offset from that reference. The release records the
 * changes into a MoveMode and adds it to the dispatcher's undo manager, so one undo step covers
 * the whole group. mousePressed must come first, since it sizes the position arrays and creates
 * that MoveMode.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Free;
import de.telnetec.geometry.Segment2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

class MultiDragSubmode implements ModeInputHandler {
    /**
     * Private copy of the selection taken in the constructor, so clearing the caller's list on a
     * later press does not change the dragged group.
     */
    ArrayList elements = new ArrayList ();

    private Vec origin     = new Vec (0.0,0.0,0.0);
    private Vec delta      = new Vec (0.0,0.0,0.0);
    private Vec mouse      = new Vec (0.0,0.0,0.0);
    private Vec offset     = new Vec (0.0,0.0,0.0);
    private boolean moved;
    /**
     * Resized to the element count on each press; index i matches elements.get(i).
     */
    private Vec [] startPositions = new Vec [1];
    private Vec [] positions      = new Vec [1];
    private Vec originOffset = new Vec (0.0,0.0,0.0);
    /**
     * Undo record created on press and filled in on release.
     */
    private MoveMode dragSubmode;
    private PGElement anchor;
    private Free algorithm;
    Dispatcher dispatcher;

    public MultiDragSubmode (PGElement clicked, Free a,
			      ArrayList selected,
			      Dispatcher m) {
        anchor = clicked;
        algorithm = a;
        dispatcher = m;
        elements.clear ();
        elements.addAll (selected);
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mousePressed(Vec vec, ViewPort drawContext, Point point) {

        startPositions = new Vec [elements.size ()];
        positions    = new Vec [elements.size ()];

        origin.set (0.0,0.0,0.0);
        // The anchor's position is the reference from which drag offsets are taken; an anchor
        // without one (a circle) takes the press position.
        originOffset.assign (anchor instanceof Segment2 ? ((Segment2) anchor).position : vec);
        if (originOffset.zRe != 0 ||
            originOffset.yRe != 0) originOffset.dehomogenize();


        moved = false;
        ArrayList e = elements;
        for (int i = 0; i < e.size (); i++) {
            // Copies are taken so the later moveTo calls cannot change the starting reference.
            // An element without a position (a circle) keeps a zero start and does not move.
            startPositions [i] = new Vec (0.0,0.0,0.0);
            if (e.get (i) instanceof Segment2) startPositions [i].assign (
	            ((Segment2) e.get (i)).position);
        }
        ReplaceElementsAction replaceAction = new ReplaceElementsAction (this, e);
        dragSubmode = new MoveMode (dispatcher, replaceAction,
			   anchor);
        // A zero press position makes every loop below skip all elements, so nothing moves during
        // this drag.
        mouse.assign (vec);
        if (mouse.yRe != 0 ||
            mouse.zRe != 0) mouse.normalize ();
        offset.set (0.0,0.0,0.0);


        // With offset still zero, this first pass moves each element onto its own start position
        // and switches the dispatcher into dragging draw mode.
        for (int i = 0; i < e.size (); i++) {
            PGElement a = (PGElement)e.get (i);
            if (mouse.isZero () ||
                startPositions [i].isZero ()) continue;
            delta.assign (startPositions [i]).dehomogenize ().add (offset);
            ((Free) (a.algorithm)).moveTo (a, delta);
            dispatcher.drawMode.mode = DrawMode.DRAGGING;
            dispatcher.updateFrom ((Free) (a.algorithm));
        }
        dispatcher.fireEvent (3);
        if (!dispatcher.construction.frozen)
          origin.assign (vec);
        if (dispatcher.animation != null && !dispatcher.animation.timer.isRunning())
            dispatcher.animation.restart ();

    }

    public void mouseDragged(Vec vec, ViewPort drawContext, Point point) {

        // Example: an anchor at (1, 1) and the cursor at (4, 1) give offset (3, 0), so an element
        // that started at (2, 3) moves to (5, 3). The draw mode set on press stays in effect.
        offset.assign (vec).subtract (originOffset);
        ArrayList e = elements;
        for (int i = 0; i < e.size (); i++) {
            PGElement a = (PGElement)e.get (i);
            if (mouse.isZero () ||
                startPositions [i].isZero ()) continue;
            delta.assign (startPositions [i]).dehomogenize ().add (offset);
            ((Free) (a.algorithm)).moveTo (a, delta);
            dispatcher.updateFrom ((Free) (a.algorithm));
        }
        dispatcher.fireEvent (3);

        if (dispatcher.animation != null && !dispatcher.animation.timer.isRunning ()) {
            dispatcher.animation.restart ();
        }

    }

    public void mouseReleased(Vec vec, ViewPort drawContext, Point point) {
        // Pending animation work is dropped, and draw mode returns to normal before the final
        // move.
        if (dispatcher.animation != null) dispatcher.animation.pending = null;

        offset.assign (vec).subtract (originOffset);

        dispatcher.drawMode.mode = DrawMode.NORMAL;

        ArrayList e = elements;
        for (int i = 0; i < e.size (); i++) {
            PGElement a = (PGElement)e.get (i);
            if (mouse.isZero () ||
                startPositions [i].isZero ()) continue;
            delta.assign (startPositions [i]).dehomogenize ().add (offset);
            ((Free) (a.algorithm)).moveTo (a, delta);
            dispatcher.updateFrom ((Free) (a.algorithm));
        }
        // The final positions are recorded, and the whole move is added as a single undo step.
        dragSubmode.recordChanges ();
        dispatcher.undoManager.add (dragSubmode);
        if (dispatcher.animation != null && !dispatcher.animation.timer.isRunning ()) {
            dispatcher.animation.restart ();
        }
    }

}
