package de.telnetec.ports;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * Everything a port listens to: mouse, mouse motion, wheel and keys. A port
 * makes one with createMouseHandler.
 */
public interface InputHandler extends MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {
}
