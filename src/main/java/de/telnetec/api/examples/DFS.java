package de.telnetec.api.examples;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * Depth-first search from the start vertex: each vertex is labelled with the number of its
 * discovery, and the edges of the search tree turn red.
 */
public class DFS extends GraphAlgorithm {

    /** the vertices in the order they were discovered */
    private final Vector order = new Vector();
    private final Hashtable seen = new Hashtable();

    @Override
    protected void runAlgorithm() {
        order.clear();
        seen.clear();
        search(getStartVertex());
        report(getName() + ": " + order.size() + " of " + graph.getNodes().size() + " vertices reached");
    }

    private void search(Vertex v) {
        seen.put(v, v);
        order.add(v);
        v.setColor(Color.red);
        v.setText(Integer.toString(order.size()));
        waitForStep();
        Vector out = graph.getEdges(v);
        for (int i = 0; i < out.size(); i++) {
            Edge e = (Edge) out.get(i);
            Vertex w = e.getOpposite(v);
            if (seen.get(w) == null) {
                e.setColor(Color.red);
                search(w);
                v.highlight(Color.green, stepDelay);
            }
        }
    }

    public final Vector getOrder() {
        return order;
    }
}
