/*
 * Plain straight line between the endpoints LineSymbol computes.
 */
package app.ui;

import java.awt.geom.GeneralPath;

public class Line
    extends LineSymbol {

    protected final void drawShape(final GeneralPath p,
				      final float x1, final float y1,
				      final float x2, final float y2) {
	p.moveTo(x1, y1);
	p.lineTo(x2, y2);
    }
}
