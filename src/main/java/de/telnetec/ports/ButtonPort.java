/*
 * This port shows an element as a 50×30 button whose bottom-left corner sits at the element's
 * position. paintForeground fills a lightly tinted box and draws a double border, strong when
 * selected and faded otherwise. The element's Drawable then draws the button face. apply must run
 * before painting, because it fetches that Drawable from the element.
 */
package de.telnetec.ports;

import app.ui.SharedErrorLog;

import de.telnetec.algorithms.Drawable;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class ButtonPort extends ElementPort {
	private static final SharedErrorLog logger = SharedErrorLog.getInstance();
	private Drawable algorithm;

	public ButtonPort(PGElement pgElement,
			ViewPort drawingView) {
		super(pgElement, drawingView);
		SharedErrorLog logger = ButtonPort.logger;
		new StringBuilder("new portbutton; pgel = ")
				.append(pgElement.getClass())
				.toString();
	}

	@Override
	public final void apply() {
		super.apply();
		algorithm = (Drawable) element.algorithm;
	}

	@Override
	public final void paint(Graphics2D g) {
	}

	@Override
	public final void paintForeground(Graphics2D g) {
		int x = (int) this.position.x;
		int y = (int) this.position.y;
		// The position is the bottom-left corner, so the box spans y-30 to y.
		y = y - 30;
		g.setColor(drawing.background.tintedFill(0.1));
		g.fillRect(x, y, 50, 30);
		g.drawRect(x, y, 50, 30);
		g.drawRect(x - 1, y - 1, 52, 32);
		g.setColor(drawing.background.tintedFill(0.1));
		g.fillRect(x, y, 50, 30);
		if (isSelected()) {
			g.setColor(drawing.background.lineColor());
		} else {
			g.setColor(drawing.background.fadedLineColor(0.3));
		}
		g.drawRect(x, y, 50, 30);
		g.drawRect(x - 1, y - 1, 52, 32);
		this.algorithm.drawButton(g, x, y, drawing);
	}

	@Override
	public final boolean hits(int x, int y) {
		int left = (int) this.position.x;
		int top = (int) this.position.y;
		top = top - 30;
		// The bounds are strict, so border pixels are not hits. With position (100, 200), only x
		// 101..149 and y 171..199 hit.
		if (x > left && x < left + 50 && y > top
				&& y < top + 30) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	final int getExtent() {
		return 50;
	}

	@Override
	public final boolean isClickable(int x, int y) {
		PGElement el = this.element;
		double px = this.position.x;
		double py = this.position.y;
		// Whether the button is clickable depends only on the element being a construction
		// element, not on the click point.
		return el.isConstruction();
	}
}
