package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

/**
 * A transformation step, whose button shows a second icon next to the one draw paints (the
 * transformation and its inverse, or a preview). The steps implement the second icon under one of
 * the names below; each name hands on to the next.
 */
public interface LabelDrawable extends Drawable {

	@Override
	default void drawLabel(Graphics g, int x, int y, ViewPort ctxt) {
		drawPreview(g, x, y, ctxt);
	}

	default void drawPreview(Graphics g, int x, int y, ViewPort ctxt) {
		drawIcon(g, x, y, ctxt);
	}

	default void drawIcon(Graphics g, int x, int y, ViewPort ctxt) {
		drawPreviewA(g, x, y, ctxt);
	}

	// The two icons of a transformation given by two point triples (first and second image).

	default void drawPreviewA(Graphics g, int x, int y, ViewPort ctxt) {
		drawIconA(g, x, y, ctxt);
	}

	default void drawPreviewB(Graphics g, int x, int y, ViewPort ctxt) {
		drawIconB(g, x, y, ctxt);
	}

	default void drawIconA(Graphics g, int x, int y, ViewPort ctxt) {
	}

	default void drawIconB(Graphics g, int x, int y, ViewPort ctxt) {
	}
}
