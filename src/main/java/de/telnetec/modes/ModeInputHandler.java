/*
 * Contract for gesture handlers driven by Move: press, drag and release each get an origin vector,
 * viewport and screen point, plus three key callbacks; begin, update and finish default to the
 * mouse phases.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

interface ModeInputHandler {
    void mousePressed(Vec originVec, ViewPort context, Point point);

    void mouseDragged(Vec originVec, ViewPort context, Point point);

    void mouseReleased(Vec originVec, ViewPort context, Point point);

    void keyPressed(KeyEvent keyEvent);

    void keyReleased(KeyEvent keyEvent);

    void keyTyped(KeyEvent keyEvent);

    /** Move starts, continues and ends a gesture through these names. */
    default void begin(Vec v, ViewPort c, Point p) { mousePressed(v, c, p); }
    default void update(Vec v, ViewPort c, Point p) { mouseDragged(v, c, p); }
    default void finish(Vec v, ViewPort c, Point p) { mouseReleased(v, c, p); }
}
