package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Polygon2;

/**
 * Lets only polygons through when a script asks which elements lie under a point
 * (DrawApi.polygonsAtXYHom).
 */
final class PolygonCollector {
    private final DrawApi api;

    PolygonCollector(DrawApi api) {
        this.api = api;
    }

    public boolean accept(PGElement e) {
        return e instanceof Polygon2;
    }
}
