/*
 * A gesture hint that recognises a two-segment stroke that ends near its start. When applied, it
 * replays a popup-mask mouse press and release at the stroke's last point. hintScore turns the
 * recognizer's history into stroke statistics and returns 105 or 0. attachTo switches the
 * dispatcher's input handler to the tertiary mode and feeds it the synthetic click.
 */
package app.replay;

import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewInputHandler;
import de.telnetec.strokes.StrokeHistory;
import de.telnetec.strokes.StrokePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Gesture hint labelled "Menu"; applying it replays a click at the end
 * of the stroke.
 */
public class MenuHinter extends GestureHint {
	private de.telnetec.strokes.Behavior[] strokes = {
			new StrokeBehavior()};
	private Vec position = new Vec(0,0,0);

	public MenuHinter() {
		super();
	}

	/**
     * Heuristic of how good the given path fits this gesture
     */
	public int hintScore() {
		StrokeHistory h = recognizer.getHistory();
		
		StrokeStatistics stats = 
			StrokeBehavior.analyze(h);
		// Score 0 unless there are exactly two segments, spread is at most 0.3, and both the first
		// length ratio and the second angle ratio lie within 0.15 of 1.
		if (stats.count() != 2)
			return 0;
		if (stats.spread() > 0.3)
			return 0;
		
		if (Math.abs(stats.lengthRatio(0)-1) > 0.15 ||
				Math.abs(stats.angleRatio(1)-1) > 0.15) 
			return 0;
		
		
		
		StrokePoint first = h.getFirstStroke();
		StrokePoint last  = h.getLastStroke();
		// Compares the squared distance with 225, that is 15 squared, so no square root is needed.
		if (first.distanceSquared(last) > (15*15)) 
			return 0;
		
		return 105;
	}

	public void draw(Graphics2D g, int x, int y, int w, int h) {
		g.setColor(Color.black);
		g.drawString("Menu", x+2, y+22);

	}

	public void attachTo(Dispatcher k, ViewPort p) {
		StrokePoint pos = recognizer.getHistory().getLastStroke();
		
		p.toWorld(pos.getX(), pos.getY(), position);
		
		MouseEvent me = new MouseEvent(p, 
				0,
				System.currentTimeMillis(),
				MouseMasks.popupMask,
				pos.getX(), 
				pos.getY(),
				1,
				false);	
		ViewInputHandler l = ViewInputHandler.getInstance(k);
		// Set before the press and release are delivered, so both arrive after the mode change.
		l.setPendingMode((Mode)k.tertiaryMode.value);
		l.mousePressed(me);
		l.mouseReleased(me);

	}

	public de.telnetec.strokes.Behavior[] getStrokes() {
		return strokes;
	}

	public int hintLength() {
		return 144;
	}
}
