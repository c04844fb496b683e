package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;

/**
 * An edge that leads from its first vertex to its second.
 */
public class DirectedEdge extends Edge {

    public DirectedEdge(Vertex from, Vertex to, CindyObject object) {
        super(from, to, object);
    }

    @Override
    public final boolean isDirected() {
        return true;
    }
}
