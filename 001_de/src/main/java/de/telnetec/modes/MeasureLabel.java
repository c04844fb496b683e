package de.telnetec.modes;

import de.telnetec.math.Vec;
import de.telnetec.ports.DrawContext;
import de.telnetec.ports.Painter;

import java.awt.Color;
import java.awt.Graphics2D;

class MeasureLabel implements Painter {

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

    public void drawPreview(Graphics2D g, DrawContext port) {
        g.setColor(Color.darkGray);

        // setPosition must run before painting, since text is read here. The label is drawn 10 px
        // right of and above the position.
        g.drawString(text.getLabel(), posX + 10, posY - 10);
    }

    /**
     * No background is drawn.
     */
    public void drawBackground(Graphics2D g, DrawContext port) {
    }

}
