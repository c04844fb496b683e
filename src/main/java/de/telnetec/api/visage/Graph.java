package de.telnetec.api.visage;

import java.util.Hashtable;
import java.util.Vector;

import de.telnetec.api.CindyObject;

/**
 * The graph a GraphAlgorithm works on: the vertices and edges drawn in the construction
 * (Construction.toVisage), in the order they were added.
 */
public class Graph {
    private final GraphAlgorithm algorithm;
    private final Vector nodes = new Vector();
    private final Vector edges = new Vector();
    /** per vertex, the edges that leave it (an undirected edge leaves both ends) */
    private final Hashtable outgoing = new Hashtable();

    public Graph(GraphAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    /** the vertices, in the order they were added */
    public final Vector getNodes() {
        return nodes;
    }

    /** all edges */
    public final Vector getEdges() {
        return edges;
    }

    /** the edges that can be walked from v; a new vector */
    public final Vector getEdges(Vertex v) {
        Vector out = (Vector) outgoing.get(v);
        return out == null ? new Vector() : new Vector(out);
    }

    public final Vertex getFirstVertex() {
        return nodes.isEmpty() ? null : (Vertex) nodes.firstElement();
    }

    public final Vertex addVertex(CindyObject o) {
        return add(new Vertex(o));
    }

    public final Vertex add(Vertex v) {
        if (!nodes.contains(v)) {
            nodes.add(v);
            outgoing.put(v, new Vector());
        }
        return v;
    }

    /** an undirected edge; none when an end is no vertex (null) */
    public final UndirectedEdge addEdge(Vertex a, Vertex b, CindyObject o) {
        if (a == null || b == null)
            return null;
        UndirectedEdge e = new UndirectedEdge(a, b, o);
        add(e);
        return e;
    }

    /** an edge from a to b; none when an end is no vertex (null) */
    public final DirectedEdge addDirectedEdge(Vertex a, Vertex b, CindyObject o) {
        if (a == null || b == null)
            return null;
        DirectedEdge e = new DirectedEdge(a, b, o);
        add(e);
        return e;
    }

    public final Edge add(Edge e) {
        add(e.getFrom());
        add(e.getTo());
        edges.add(e);
        ((Vector) outgoing.get(e.getFrom())).add(e);
        if (!e.isDirected() && e.getTo() != e.getFrom())
            ((Vector) outgoing.get(e.getTo())).add(e);
        return e;
    }

    /** the vertex standing for the element, or null */
    public final Vertex findVertex(de.telnetec.geometry.PGElement element) {
        for (int i = 0; i < nodes.size(); i++) {
            Vertex v = (Vertex) nodes.get(i);
            if (v.getElement() == element)
                return v;
        }
        return null;
    }
}
