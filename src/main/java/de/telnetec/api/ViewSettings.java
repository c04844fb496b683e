package de.telnetec.api;

import de.telnetec.geometry.PointElement;

/**
 * The point a DrawBuffer takes its position from (addPairSegment, addPointFromD).
 */
public final class ViewSettings {
    public PointElement point;

    public ViewSettings(PointElement point) {
        this.point = point;
    }
}
