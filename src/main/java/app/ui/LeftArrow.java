/*
 * Left arrow with triple the default padding; the shaft overshoots each end by 0.2 of width, and
 * the head is a triangle whose base lies 0.14 font ascent right of the left tip.
 */
package app.ui;

import java.awt.geom.GeneralPath;

public class LeftArrow
    extends LineSymbol {

    protected final double getWidthFactor() {
	return 0.3;
    }

    protected final void drawShape(final GeneralPath p,
				      final float x1, final float y1,
				      final float x2, final float y2) {
	width = pickMetrics(style, size).stringWidth(" ");
	p.moveTo((float) (x2 + 0.2 * width), y2);
	p.lineTo((float) (x1 - 0.2 * width), y1);

	p.lineTo((float) (x1 - 0.2 * width + pickMetrics(style, size).getAscent() * 0.14),
		 (float) (y1 + pickMetrics(style, size).getAscent() * 0.14));
	p.lineTo((float) (x1 - 0.2 * width + pickMetrics(style, size).getAscent() * 0.14),
		 (float) (y1 - pickMetrics(style, size).getAscent() * 0.14));
	p.lineTo((float) (x1 - 0.2 * width),
		 y1);
    }
}
