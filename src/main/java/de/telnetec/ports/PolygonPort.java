/*
 * Draws a polygon element as a small icon whose shape depends on its point count: a vertical
 * stroke, a triangle, a square or a five-sided outline. computePoints builds the icon around the
 * element's screen point x, y, raised by half the text font size. drawContent adds the current
 * offset, then fills and outlines the shape.
 */
package de.telnetec.ports;

import de.telnetec.geometry.Polygon2;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class PolygonPort extends PointPort {

	public PolygonPort(PGElement pgelement, ViewPort port) {
		super(pgelement, port);
		xPoints = new int[]{0, 0, 0, 0, 0, 0, 0};
		yPoints = new int[]{0, 0, 0, 0, 0, 0, 0};
		drawX =   new int[]{0, 0, 0, 0, 0, 0, 0};
		drawY =   new int[]{0, 0, 0, 0, 0, 0, 0};
	}

	
	@Override
	public void computePoints() {
		super.computePoints();
		// One more than the element's point count: 2 points give 3, 3 give 4 and 4 give 5, while
		// fewer than 2 leave the coordinates from the previous call.
		npoints = ((Polygon2)element).points.size() + 1;
		if (npoints == 3) {
			xPoints[0] 	= x;
			// All three points lie on x, so the icon is a 12-pixel vertical stroke.
			yPoints[0] 	= y + 6 - TextPort.fontSize / 2;
			xPoints[1] 	= x;
			yPoints[1] 	= y - 6 - TextPort.fontSize / 2;
			xPoints[2] 	= x;
			yPoints[2] 	= y + 6 - TextPort.fontSize / 2;
		} 
		if (npoints == 4) {
			xPoints[0] 	= x - 6;
			yPoints[0] 	= y + 6 - TextPort.fontSize / 2;			
			xPoints[1] 	= x;
			yPoints[1] 	= y - 6 - TextPort.fontSize / 2;
			xPoints[2] 	= x + 6;
			yPoints[2] 	= y + 6 - TextPort.fontSize / 2;
			xPoints[3] 	= x - 6;
			yPoints[3] 	= y + 6 - TextPort.fontSize / 2;
		}
		if (npoints == 5) {
			xPoints[0] 	= x - 6;
			yPoints[0] 	= y + 6 - TextPort.fontSize / 2;			
			xPoints[1] 	= xPoints[0] + 12;
			yPoints[1] 	= yPoints[0];
			xPoints[2] 	= xPoints[0] + 12;
			yPoints[2] 	= yPoints[0] - 12;
			xPoints[3] 	= xPoints[0];
			yPoints[3] 	= yPoints[0] - 12;
			xPoints[4] 	= xPoints[0];
			yPoints[4] 	= yPoints[0];
		}
		if (npoints > 5) {
			xPoints[0] 	= x - 4;
			yPoints[0] 	= y + 6 - TextPort.fontSize / 2;						
			xPoints[1] 	= xPoints[0] - 2;
			yPoints[1] 	= yPoints[0] - 7;
			xPoints[2] 	= xPoints[0] + 4;
			yPoints[2] 	= yPoints[0] - 12;
			xPoints[3] 	= xPoints[0] + 10;
			yPoints[3] 	= yPoints[0] - 7;
			xPoints[4] 	= xPoints[0] + 8;
			yPoints[4] 	= yPoints[0];
			xPoints[5] 	= xPoints[0];
			yPoints[5] 	= yPoints[0];
            // Capped at 6 so the 7-slot arrays are never overrun, whatever the element's size.
            npoints = 6;
		}
	}


	@Override
	public void drawContent(Graphics2D g) {
		super.drawContent(g);

		for (int i = 0; i < npoints; i++) {
			drawX[i] = xPoints[i] + offsetX;
			drawY[i] = yPoints[i] + offsetY;
		}
		
		g.setColor(getFillColor());
		// The last point repeats the first in every shape built above, so npoints - 1 vertices are
		// drawn; fillPolygon and drawPolygon close the outline themselves.
		g.fillPolygon(drawX, drawY, npoints - 1);
		g.setColor(getLineColor());
		g.drawPolygon(drawX, drawY, npoints - 1);
	}	
	
	private int[] xPoints;
	private int[] yPoints;
	private int[] drawX;
	private int[] drawY;
	private int npoints;
}
