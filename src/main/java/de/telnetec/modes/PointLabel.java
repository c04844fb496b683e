/*
 * Draws a vector's display text in dark gray, 10 pixels right of and above a stored screen
 * position.
 */
package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.Drawable;

import java.awt.Color;
import java.awt.Graphics2D;

class PointLabel implements Drawable {
    private int originX;
    private int originY;
    private Vec label;

    /**
     * Coordinates are truncated to int, e.g. 12.7 becomes 12; must run before painting.
     */
    public void place(double x, double y, Vec text) {
        originX = (int) x;
        originY = (int) y;
        label = text;
    }

    public void paintAfter(Graphics2D g, ViewPort context) {
        g.setColor(Color.darkGray);
        g.drawString(label.toDisplayString(), originX + 10, originY - 10);
    }

    public void paintBefore(Graphics2D g, ViewPort context) {
    }
}
