package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.Drawable;

import java.awt.Color;
import java.awt.Graphics2D;

class MeasureLabel implements Drawable {

    /** correspondent point on the screen */
    private int posX, posY;

    /** the vector whose label is drawn */
    private Vec text;

    /**
     * sets the screen position and the vector to label
     */
    public void setPosition(double screenX, double screenY, Vec text) {
        // Screen coordinates are truncated toward zero to whole pixels.
        posX = (int) screenX;
        posY = (int) screenY;
        this.text = text;

    }

    public void paintAfter(Graphics2D g, ViewPort port) {
        g.setColor(Color.darkGray);

        // setPosition must run before painting, since text is read here. The label is drawn 10 px
        // right of and above the position.
        g.drawString(text.getLabel(), posX + 10, posY - 10);
    }

    /**
     * No background is drawn.
     */
    public void paintBefore(Graphics2D g, ViewPort port) {
    }

}
