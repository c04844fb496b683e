/*
 * Pans a Euclidean view by following the mouse. A press records the pointer and builds an
 * ElementMove named "Translation" from a snapshot of the view. Each move or click scrolls the view
 * by the pixel difference from the last recorded pointer and refreshes it. Other ports are
 * ignored.
 */
package de.telnetec.modes;

import de.telnetec.geometry.ElementMove;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortSnapshot;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class Translation extends BaseMode {

	public Point lastPoint = new Point(0, 0);
	public Point origin = new Point(0, 0);
	private ElementMove translation;

	@Override
	public boolean isExclusive() {
		return true;
	}

	@Override
	public void onActivate() {
		super.onActivate();
		app.ports.select(13, EuclideanPort.class);
	}

	@Override
	public void onMousePressed(
		MouseEvent evt,
		Vec current,
		ViewPort viewPort) {
		if (viewPort instanceof EuclideanPort) {
			PortSnapshot source =
				new PortSnapshot((EuclideanPort) viewPort);
			translation =
				new ElementMove(
					source,
					source,
					viewPort,
					viewPort,
					"Translation");
			lastPoint.move(evt.getX(), evt.getY());
			app.drawMode.mode = 3;
		}
	}

	@Override
	public void onMouseMoved(
		MouseEvent evt,
		Vec current,
		ViewPort viewPort) {
		if (viewPort instanceof EuclideanPort) {
			// The pointer moving from (100,100) to (110,95) scrolls by dx=10, dy=-5.
			double dy = evt.getY() - lastPoint.y;
			double dx = evt.getX() - lastPoint.x;
			((EuclideanPort) viewPort).view.scroll(dx, dy);
			((EuclideanPort) viewPort).refresh();
			// The new position becomes the reference, so each scroll covers only the motion since
			// the last event.
			lastPoint.move(evt.getX(), evt.getY());
		}
	}

	@Override
	public void onMouseClicked(
		MouseEvent evt,
		Vec current,
		ViewPort viewPort) {
		if (viewPort instanceof EuclideanPort) {
			// A click applies the final delta the same way a move does.
			double dy = evt.getY() - lastPoint.y;
			double dx = evt.getX() - lastPoint.x;
			((EuclideanPort) viewPort).view.scroll(dx, dy);
			((EuclideanPort) viewPort).refresh();
			lastPoint.move(evt.getX(), evt.getY());
		}
	}
}
