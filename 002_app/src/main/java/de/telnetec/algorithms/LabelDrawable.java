package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
 * A step with a second icon next to the one Drawable draws (a transformation and its inverse).
 */
public interface LabelDrawable extends Drawable {
	public void drawLabel(Graphics g, int x, int y, ViewPort ctxt);
}
