/*
 * Paints an arrow-shaped pointer over a view as a black-filled polygon with a white outline, drawn
 * after the view's own content. moveTo shifts both polygons by the distance from the last origin,
 * so origin always tracks where the shapes currently sit.
 */
package de.telnetec.ports;

import app.ui.SharedErrorLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

public final class PointerCursor implements Drawable {
	static {
		SharedErrorLog.getInstance();
	}

	private Polygon cursorShape;
	private Polygon outlineShape;
	private Point origin = new Point();

	public PointerCursor() {
		cursorShape = new Polygon(new int[] { 0, 0, 4, 8, 10, 6, 11, 0},
				new int[] { 0, 15, 11, 19, 19, 10, 10, 0}, 8);
		outlineShape = new Polygon(new int[] { 0, 0, 4, 8, 10, 6, 11, 0},
				new int[] { 0, 15, 11, 19, 19, 10, 10, -1}, 8);
	}

	public final void paintBefore(Graphics2D g, ViewPort dc) {
	}

	public final void paintAfter(Graphics2D g, ViewPort dc) {
		g.setColor(Color.black);
		g.fillPolygon(cursorShape);
		g.setColor(Color.white);
		g.drawPolygon(outlineShape);
	}

	/**
	 * Translating by the difference keeps both polygons and origin in step; for example, a move
	 * from (0,0) to (5,3) shifts every vertex by (5,3).
	 */
	public final void moveTo(int x, int y) {
		int dx = x - origin.x;
		int dy = y - origin.y;
		origin.move(x, y);
		cursorShape.translate(dx, dy);
		outlineShape.translate(dx, dy);
	}
}
