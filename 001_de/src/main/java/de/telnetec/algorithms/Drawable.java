package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

public interface Drawable {
    /**
     * Draws into g at x, y using the given context.
     */
    public void draw(Graphics g, int x, int y, ViewPort ctxt);
}
