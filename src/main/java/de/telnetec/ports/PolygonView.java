package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.math.Vec;

/**
 * The view of a polygon: the area through its points, filled in the fill
 * colour with the outline in the line colour, in the geometry of the port.
 */
public class PolygonView extends BasePort {
    private Vec[] corners = new Vec[0];

    public PolygonView(Polygon2 element, ViewPort port) {
        super(element, port);
    }

    public void apply() {
        normalGraphic.swapBuffers();
        // shown as the other views are (AbstractElementPort)
        if (!isPlayable() && !drawing.showAllOption.isEnabled()) {
            return;
        }
        Polygon2 polygon = (Polygon2) element;
        int n = polygon.points.size();
        if (n < 2) {
            return;
        }
        if (corners.length < n) {
            corners = new Vec[n];
        }
        for (int i = 0; i < n; i++) {
            corners[i] = ((PGElement) polygon.points.elementAt(i)).getCoordinates();
        }
        ColorInfo style = element.getAppearance();
        normalGraphic.setPenColor(getColor());
        normalGraphic.setFillColor(style.getFillColor());
        normalGraphic.setOpacity(style.getFillAlpha());
        normalGraphic.setLineWidth(style.getLineWidth());
        normalGraphic.addPolygon(corners, n);
    }
}
