package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.DrawContext;

import java.awt.Point;
import java.awt.event.KeyEvent;

/**
 * Pointer callbacks receive the vector, the draw context and the screen point together; key
 * callbacks receive the raw event.
 */
interface ModeInputHandler {
    void mousePressed(Vec originVec, DrawContext context, Point point);

    void mouseDragged(Vec originVec, DrawContext context, Point point);

    void mouseReleased(Vec originVec, DrawContext context, Point point);

    void keyPressed(KeyEvent keyEvent);

    void keyReleased(KeyEvent keyEvent);

    void keyTyped(KeyEvent keyEvent);
}
