package de.telnetec.api.visage;

import java.awt.Color;

import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

/**
 * Draws the directed edges of a graph.
 */
public final class EdgeFactory {

    private EdgeFactory() {
    }

    /** a new segment from a to b in colour c, kept as an edge that leads from a to b */
    public static PGElement create(PGElement a, PGElement b, Color c, Dispatcher d) {
        PGElement e = d.construct(new Segment(), new PGElement[] { a, b }, true);
        GraphAlgorithm.paint(e, c);
        GraphAlgorithm.registerEdge(e);
        GraphAlgorithm.registerArrow(e);
        return e;
    }
}
