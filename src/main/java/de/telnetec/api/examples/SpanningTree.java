package de.telnetec.api.examples;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * A minimum spanning tree by Kruskal's algorithm: the edges are taken by growing weight, and an
 * edge joins the tree (red) unless it closes a cycle (gray). A graph in several pieces gets a tree
 * for each piece.
 */
public class SpanningTree extends GraphAlgorithm {

    private final Vector tree = new Vector();

    @Override
    protected void runAlgorithm() {
        tree.clear();
        Vector edges = new Vector(graph.getEdges());
        Collections.sort(edges, new ByWeight());
        Components parts = new Components(graph.getNodes());
        double total = 0;
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.get(i);
            e.flash(Color.green, stepDelay);
            if (parts.join(e.getFrom(), e.getTo())) {
                tree.add(e);
                total += e.getWeight();
                e.setColor(Color.red);
                e.getFrom().setColor(Color.red);
                e.getTo().setColor(Color.red);
            } else {
                e.setColor(Color.lightGray);
            }
            waitForStep();
        }
        report(getName() + ": weight " + format(total));
    }

    /** the edges of the tree, in the order they were taken */
    public final Vector getTree() {
        return tree;
    }

    /** Orders edges by weight. */
    static final class ByWeight implements Comparator {
        public int compare(Object a, Object b) {
            return Double.compare(((Edge) a).getWeight(), ((Edge) b).getWeight());
        }
    }

    /** The pieces the chosen edges join the vertices into (union-find). */
    static final class Components {
        private final Hashtable parent = new Hashtable();

        Components(Vector nodes) {
            for (int i = 0; i < nodes.size(); i++)
                parent.put(nodes.get(i), nodes.get(i));
        }

        Vertex find(Vertex v) {
            Vertex p = (Vertex) parent.get(v);
            if (p == v)
                return v;
            Vertex root = find(p);
            parent.put(v, root);
            return root;
        }

        /** joins the pieces of a and b; false if they are one piece already */
        boolean join(Vertex a, Vertex b) {
            Vertex ra = find(a);
            Vertex rb = find(b);
            if (ra == rb)
                return false;
            parent.put(ra, rb);
            return true;
        }
    }
}
