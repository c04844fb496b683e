package de.telnetec.api.examples;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * Bellman-Ford shortest paths from the start vertex; weights may be negative. Every round relaxes
 * all edges (an undirected edge both ways). Each vertex is labelled with its distance and the
 * edges of the shortest-path tree turn red; a cycle of negative length reachable from the start
 * is reported and shown in magenta.
 */
public class BellmanFord extends GraphAlgorithm {

    private final Hashtable distance = new Hashtable();
    private final Hashtable via = new Hashtable();
    private boolean negativeCycle;

    @Override
    protected void runAlgorithm() {
        distance.clear();
        via.clear();
        negativeCycle = false;
        Vector nodes = graph.getNodes();
        Vector edges = graph.getEdges();
        distance.put(getStartVertex(), Double.valueOf(0.0));
        for (int round = 1; round < nodes.size(); round++) {
            boolean changed = false;
            for (int i = 0; i < edges.size(); i++) {
                Edge e = (Edge) edges.get(i);
                changed |= relax(e, e.getFrom());
                if (!e.isDirected())
                    changed |= relax(e, e.getTo());
            }
            show();
            waitForStep();
            if (!changed)
                break;
        }
        // A round more that still shortens a path finds a cycle of negative length.
        for (int i = 0; i < edges.size() && !negativeCycle; i++) {
            Edge e = (Edge) edges.get(i);
            Vertex changed = relax(e, e.getFrom()) ? e.getTo()
                    : !e.isDirected() && relax(e, e.getTo()) ? e.getFrom() : null;
            if (changed != null) {
                negativeCycle = true;
                showCycle(changed, nodes.size());
            }
        }
        report(getName() + (negativeCycle ? ": a cycle of negative length" : ": shortest paths found"));
    }

    private boolean improves(Edge e, Vertex from) {
        Double d = (Double) distance.get(from);
        if (d == null)
            return false;
        double n = d.doubleValue() + e.getWeight();
        return n < getDistance(e.getOpposite(from));
    }

    private boolean relax(Edge e, Vertex from) {
        if (!improves(e, from))
            return false;
        Vertex to = e.getOpposite(from);
        distance.put(to, Double.valueOf(getDistance(from) + e.getWeight()));
        via.put(to, e);
        return true;
    }

    private void show() {
        Vector nodes = graph.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Vertex v = (Vertex) nodes.get(i);
            if (distance.get(v) != null) {
                v.setColor(Color.red);
                v.setText(format(getDistance(v)));
            }
        }
        Vector edges = graph.getEdges();
        for (int i = 0; i < edges.size(); i++) {
            Edge e = (Edge) edges.get(i);
            e.setColor(via.get(e.getTo()) == e || via.get(e.getFrom()) == e ? Color.red : getEdgeColor());
        }
    }

    /** walks back from a vertex that still improves until the walk closes a cycle */
    private void showCycle(Vertex v, int n) {
        for (int i = 0; i < n; i++)
            v = ((Edge) via.get(v)).getOpposite(v);
        Vertex w = v;
        do {
            Edge e = (Edge) via.get(w);
            e.setColor(Color.magenta);
            w = e.getOpposite(w);
        } while (w != v);
    }

    /** the length of a shortest path from the start vertex to v; infinite if there is none */
    public final double getDistance(Vertex v) {
        Double d = (Double) distance.get(v);
        return d == null ? Double.POSITIVE_INFINITY : d.doubleValue();
    }

    public final boolean hasNegativeCycle() {
        return negativeCycle;
    }
}
