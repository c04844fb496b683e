package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

public interface Drawable {
    /**
     * Draws into g at x, y using the given context.
     */
    default void draw(Graphics g, int x, int y, ViewPort ctxt) {
        drawLabel(g, x, y, ctxt);
    }

    /**
     * Draws the step's label (or second icon) into g at x, y; the steps implement either this or
     * draw.
     */
    default void drawLabel(Graphics g, int x, int y, ViewPort ctxt) {
    }

    /** the same as draw, under the name the button view calls. */
    default void drawButton(Graphics g, int x, int y, ViewPort ctxt) {
        draw(g, x, y, ctxt);
    }
}
