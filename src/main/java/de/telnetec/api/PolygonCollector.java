package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Polygon2;
import de.telnetec.ports.IconHandle;

/**
 * Lets only polygons through when a script asks which elements lie under a point
 * (DrawApi.polygonsAtXYHom).
 */
final class PolygonCollector extends IconHandle {

    PolygonCollector(DrawApi api) {
    }

    @Override
    public boolean acceptElement(PGElement e) {
        return e instanceof Polygon2;
    }
}
