package de.telnetec.visage;

import java.awt.Color;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * A maximum matching of a bipartite graph, by augmenting paths. The two sides are found by
 * colouring the graph from each of its vertices (blue and green); an edge inside one side means
 * the graph is not bipartite and nothing is matched. Each augmenting path flashes red, the
 * matched edges end up red.
 */
public class BipartiteMatching extends GraphAlgorithm {

    /** the matching edge at each matched vertex */
    private final Hashtable mate = new Hashtable();
    private int size;

    @Override
    public int getStartVertexCount() {
        return 0;
    }

    @Override
    protected void runAlgorithm() {
        mate.clear();
        size = 0;
        Vector nodes = graph.getNodes();
        Hashtable side = twoSides(nodes);
        if (side == null) {
            report(getName() + ": the graph is not bipartite");
            return;
        }
        for (int i = 0; i < nodes.size(); i++) {
            Vertex v = (Vertex) nodes.get(i);
            v.setColor(side.get(v) == Boolean.TRUE ? Color.blue : Color.green);
        }
        for (int i = 0; i < nodes.size(); i++) {
            Vertex v = (Vertex) nodes.get(i);
            if (side.get(v) != Boolean.TRUE || mate.get(v) != null)
                continue;
            Vector path = augmentingPath(v);
            if (path == null)
                continue;
            // the edges of the path alternate: unmatched ones become matched and the other way
            Vertex w = v;
            for (int k = 0; k < path.size(); k++) {
                Edge e = (Edge) path.get(k);
                Vertex u = e.getOpposite(w);
                if (k % 2 == 0) {
                    mate.put(w, e);
                    mate.put(u, e);
                }
                e.flash(Color.red, stepDelay);
                w = u;
            }
            size++;
            show();
            waitForStep();
        }
        show();
        report(getName() + ": " + size + " matched edges");
    }

    /**
     * Colours every component from one of its vertices; TRUE and FALSE are the two sides. Returns
     * null when an edge joins two vertices of one side.
     */
    private Hashtable twoSides(Vector nodes) {
        Hashtable side = new Hashtable();
        for (int i = 0; i < nodes.size(); i++) {
            Vertex s = (Vertex) nodes.get(i);
            if (side.get(s) != null)
                continue;
            side.put(s, Boolean.TRUE);
            LinkedList queue = new LinkedList();
            queue.add(s);
            while (!queue.isEmpty()) {
                Vertex v = (Vertex) queue.removeFirst();
                Vector edges = graph.getEdges(v);
                for (int k = 0; k < edges.size(); k++) {
                    Vertex w = ((Edge) edges.get(k)).getOpposite(v);
                    Object sv = side.get(v);
                    if (side.get(w) == null) {
                        side.put(w, sv == Boolean.TRUE ? Boolean.FALSE : Boolean.TRUE);
                        queue.add(w);
                    } else if (side.get(w) == sv) {
                        return null;
                    }
                }
            }
        }
        return side;
    }

    /**
     * The edges of a shortest path from the free vertex s to a free vertex of the other side that
     * alternates between unmatched and matched edges, or null.
     */
    private Vector augmentingPath(Vertex s) {
        Hashtable via = new Hashtable();
        LinkedList queue = new LinkedList();
        via.put(s, s);
        queue.add(s);
        while (!queue.isEmpty()) {
            Vertex v = (Vertex) queue.removeFirst();
            Vector edges = graph.getEdges(v);
            for (int k = 0; k < edges.size(); k++) {
                Edge e = (Edge) edges.get(k);
                Vertex w = e.getOpposite(v);
                if (e == mate.get(v) || via.get(w) != null)
                    continue;
                via.put(w, e);
                Edge back = (Edge) mate.get(w);
                if (back == null)
                    return pathTo(w, s, via);
                // go on along the matching edge of w
                Vertex x = back.getOpposite(w);
                if (via.get(x) == null) {
                    via.put(x, back);
                    queue.add(x);
                }
            }
        }
        return null;
    }

    private static Vector pathTo(Vertex t, Vertex s, Hashtable via) {
        Vector path = new Vector();
        for (Vertex v = t; v != s;) {
            Edge e = (Edge) via.get(v);
            path.add(0, e);
            v = e.getOpposite(v);
        }
        return path;
    }

    private void show() {
        Vector edges = graph.getEdges();
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.get(i);
            boolean matched = mate.get(e.getFrom()) == e;
            e.setColor(matched ? Color.red : getEdgeColor());
        }
    }

    /** the number of edges of the matching found */
    public final int getSize() {
        return size;
    }
}
