/*
 * This marker port draws an oval around the point's center, which PointPort's apply computes
 * first. The oval is a 12×12 circle when any of the three metric flags is set, and a 14×10 ellipse
 * otherwise. Styles 2 and 3 thicken the outline into a ring.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class PointMarkerPort extends PointPort {
	private int ovalX;
	private int ovalY;
	private int ovalWidth;
	private int ovalHeight;

	public PointMarkerPort(
			PGElement pgElement, ViewPort drawingView) {
		super(pgElement, drawingView);
	}

	@Override
	public final void apply() {
		super.apply();
		ComplexPoint complexPoint = (ComplexPoint) this.element;
		if (complexPoint.euclideanMetric || complexPoint.hyperbolicMetric
				|| complexPoint.ellipticMetric) {
			this.ovalX = centerX - 6;
			// Example: with centerX 100, centerY 50 and ascent 10, the circle's box starts at (94,
			// 39).
			this.ovalY = centerY - TextPort.ascent / 2
					- 6;
			this.ovalWidth = 12;
			this.ovalHeight = 12;
		} else {
			this.ovalX = centerX - 7;
			this.ovalY = centerY - TextPort.ascent / 2
					- 5;
			this.ovalWidth = 14;
			this.ovalHeight = 10;
		}
	}

	@Override
	public final void paint(Graphics2D g) {
		super.paint(g);
		g.setColor(this.currentColor());
		g.drawOval(this.ovalX + shiftX, this.ovalY + shiftY,
				this.ovalWidth, this.ovalHeight);
		int style = this.element.appearance.style;
		// Style 2 fills an oval grown by 1 pixel on each side in the current color. It then fills
		// the interior, shrunk by 1 pixel, with the background fill color, leaving a ring. For a
		// 12×12 circle that is 14×14 outside and 10×10 inside.
		if (style == 2) {
			g.drawOval(this.ovalX - 1 + shiftX, this.ovalY
					- 1 + shiftY, this.ovalWidth + 2, this.ovalHeight + 2);
			g.fillOval(this.ovalX - 1 + shiftX, this.ovalY
					- 1 + shiftY, this.ovalWidth + 2, this.ovalHeight + 2);
			g.setColor(this.drawing.background.fillColor());
			g.drawOval(this.ovalX + 1 + shiftX, this.ovalY
					+ 1 + shiftY, this.ovalWidth - 2, this.ovalHeight - 2);
			g.fillOval(this.ovalX + 1 + shiftX, this.ovalY
					+ 1 + shiftY, this.ovalWidth - 2, this.ovalHeight - 2);
		}

		// Style 3 does the same with 2 pixels, so the 12×12 circle becomes a ring from 16×16 down
		// to 8×8.
		if (style == 3) {
			g.drawOval(this.ovalX - 2 + shiftX, this.ovalY
					- 2 + shiftY, this.ovalWidth + 4, this.ovalHeight + 4);
			g.fillOval(this.ovalX - 2 + shiftX, this.ovalY
					- 2 + shiftY, this.ovalWidth + 4, this.ovalHeight + 4);
			g.setColor(this.drawing.background.fillColor());
			g.drawOval(this.ovalX + 2 + shiftX, this.ovalY
					+ 2 + shiftY, this.ovalWidth - 4, this.ovalHeight - 4);
			g.fillOval(this.ovalX + 2 + shiftX, this.ovalY
					+ 2 + shiftY, this.ovalWidth - 4, this.ovalHeight - 4);
		}

	}
}
