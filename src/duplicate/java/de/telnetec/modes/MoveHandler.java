/*
 * Forwards key and mouse input to the port handler that was hit by the last mouse press.
 * mousePressed deselects the mode's hit element and takes mode.hitPort as the target; later drags,
 * releases and key events go to that same handler. Every forwarded call except drags is followed
 * by Dispatcher.updater.update for the mode's kernel.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.PortHandler;

import java.awt.Point;
import java.awt.event.KeyEvent;

/*************************************************************
 * simple delegator, which forwards input to the port handler
 **************************************************************/
class MoveHandler implements ModeInputHandler {
    /**
     * Null until the first mousePressed sets it.
     */
    PortHandler handler = null;
    private Move mode;

    public MoveHandler(Move mode) {
        this.mode = mode;
    }

    public void keyPressed(KeyEvent e) {
        handler.keyPressed(e);
        Dispatcher.updater.update(mode.kernel);
    }

    public void keyReleased(KeyEvent e) {
        handler.keyReleased(e);
        Dispatcher.updater.update(mode.kernel);
    }

    public void keyTyped(KeyEvent e) {
        handler.keyTyped(e);
        Dispatcher.updater.update(mode.kernel);
    }

    public void mousePressed(Vec p0, ViewPort port, Point p) {
        mode.kernel.elementManager.setSelected(mode.getHitElement(), false);
        handler = (PortHandler) mode.hitPort;
        handler.mousePressed(p);
        Dispatcher.updater.update(mode.kernel);
    }

    public void mouseDragged(Vec p0, ViewPort port, Point p) {
        handler.mouseDragged(p);
    }

    public void mouseReleased(Vec p0, ViewPort port, Point p) {
        handler.mouseReleased(p);
        Dispatcher.updater.update(mode.kernel);
    }

}
