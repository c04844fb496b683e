package de.telnetec.api.examples;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * A minimum spanning tree by Boruvka's algorithm: in each round every piece takes the lightest
 * edge that leaves it (red), until no piece has one left.
 */
public class BoruvkaMST extends GraphAlgorithm {

    @Override
    public String getName() {
        return "Boruvka";
    }

    @Override
    protected void runAlgorithm() {
        Vector edges = graph.getEdges();
        SpanningTree.Components parts = new SpanningTree.Components(graph.getNodes());
        double total = 0;
        boolean joined = true;
        while (joined) {
            joined = false;
            Hashtable cheapest = new Hashtable();
            for (int i = 0; i < edges.size(); i++) {
                Edge e = (Edge) edges.get(i);
                Vertex a = parts.find(e.getFrom());
                Vertex b = parts.find(e.getTo());
                if (a == b)
                    continue;
                if (lighter(e, (Edge) cheapest.get(a)))
                    cheapest.put(a, e);
                if (lighter(e, (Edge) cheapest.get(b)))
                    cheapest.put(b, e);
            }
            for (int i = 0; i < edges.size(); i++) {
                Edge e = (Edge) edges.get(i);
                if (cheapest.contains(e) && parts.join(e.getFrom(), e.getTo())) {
                    total += e.getWeight();
                    e.setColor(Color.red);
                    e.getFrom().setColor(Color.red);
                    e.getTo().setColor(Color.red);
                    joined = true;
                }
            }
            waitForStep();
        }
        report(getName() + ": weight " + format(total));
    }

    /** of two edges of one weight the one that comes first is lighter, so every piece picks by one order */
    private static boolean lighter(Edge e, Edge than) {
        return than == null || e.getWeight() < than.getWeight();
    }
}
