package de.telnetec.api;

import de.telnetec.math.Vector2;

/**
 * Told how a spherical arc was drawn (SphericalPortPainter.drawArcWithCallback,
 * drawFullCircleWithCallback): its screen end points and the ellipse it lies on.
 */
public interface ArcListener {

    void setEndpoints(Vector2 start, Vector2 end, boolean reverse);

    void setArc(boolean swap, double axisX, double axisY, double angle0, double angle1, double scale);
}
