package de.telnetec.api.examples;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * Breadth-first search from the start vertex: the vertices are reached level by level, each is
 * labelled with its distance in edges, and the edges of the search tree turn red.
 */
public class BFS extends GraphAlgorithm {

    /** the vertices in the order they were reached */
    private final Vector order = new Vector();

    @Override
    protected void runAlgorithm() {
        order.clear();
        Vertex start = getStartVertex();
        LinkedList queue = new LinkedList();
        java.util.Hashtable level = new java.util.Hashtable();
        level.put(start, Integer.valueOf(0));
        queue.add(start);
        visit(start, 0);
        while (!queue.isEmpty()) {
            Vertex v = (Vertex) queue.removeFirst();
            v.highlight(Color.green, stepDelay);
            int d = ((Integer) level.get(v)).intValue();
            Vector out = graph.getEdges(v);
            for (int i = 0; i < out.size(); i++) {
                Edge e = (Edge) out.get(i);
                Vertex w = e.getOpposite(v);
                if (level.get(w) == null) {
                    level.put(w, Integer.valueOf(d + 1));
                    e.setColor(Color.red);
                    visit(w, d + 1);
                    queue.add(w);
                    waitForStep();
                }
            }
        }
        report(getName() + ": " + order.size() + " of " + graph.getNodes().size() + " vertices reached");
    }

    private void visit(Vertex v, int level) {
        order.add(v);
        v.setColor(Color.red);
        v.setText(Integer.toString(level));
    }

    public final Vector getOrder() {
        return order;
    }
}
