package de.telnetec.strokes;

import de.telnetec.ports.Drawable;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;

/**
 * A layer of a view that paints the strokes of a session, under and over the elements.
 */
public interface StrokePainter extends Drawable {

	public void setStrokeSet(StrokeSet set);

	public void paintUnder(Graphics2D g, ViewPort viewport);

	public void paint(Graphics2D g, ViewPort viewport);

	/** the same as setStrokeSet. */
	default void attachTo(StrokeSet set) {
		setStrokeSet(set);
	}

	default void paintBefore(Graphics2D g, ViewPort port) {
		paintUnder(g, port);
	}

	default void paintAfter(Graphics2D g, ViewPort port) {
		paint(g, port);
	}
}
