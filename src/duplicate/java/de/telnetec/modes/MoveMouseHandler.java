/*
 * Turns mouse input into a drag of the owning Move mode's hit port. A press stores that port as
 * the owner's hoverPort and starts the drag, each drag moves it, and a release ends it, starts an
 * animation and refreshes. Every mouse step deselects the owner's hit element, and key events are
 * ignored. mousePressed must come first, because drag and release use the hoverPort it sets.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DraggablePort;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

class MoveMouseHandler implements ModeInputHandler {

    private Move owner;

    public MoveMouseHandler(Move move) {
        super();
        owner = move;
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
        owner.kernel.elementManager.setSelected(owner.getHitElement(), false);
        // hitPort must be a DraggablePort at this point; any other port type makes this cast
        // throw.
        owner.hoverPort = (DraggablePort) owner.hitPort;
        owner.hoverPort.startDrag(p);
        Dispatcher.updater.refresh(owner.kernel);
    }

    public void mouseDragged(Vec v, ViewPort dl, Point p) {
        owner.kernel.elementManager.setSelected(owner.getHitElement(), false);

        owner.hoverPort.drag(p);
    }

    public void mouseReleased(Vec v, ViewPort dl, Point p) {
        owner.hoverPort.endDrag(p);
        owner.kernel.elementManager.setSelected(owner.getHitElement(), false);
        owner.kernel.startAnimation(3);
        Dispatcher.updater.refresh(owner.kernel);
    }
}
