package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;

/**
 * An edge that may be walked both ways.
 */
public class UndirectedEdge extends Edge {

    public UndirectedEdge(Vertex a, Vertex b, CindyObject object) {
        super(a, b, object);
    }

    @Override
    public final boolean isDirected() {
        return false;
    }
}
