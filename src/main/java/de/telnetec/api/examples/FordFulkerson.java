package de.telnetec.api.examples;

import java.awt.Color;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * A maximum flow from the start vertex (the source) to the second selected vertex, or else to the
 * last vertex (the sink), by Ford and Fulkerson with shortest augmenting paths. The weight of an
 * edge is its capacity; an undirected edge carries flow either way. Each augmenting path flashes
 * green, every edge is labelled "flow/capacity" and the edges that carry flow are red.
 */
public class FordFulkerson extends GraphAlgorithm {

    /** the flow on each edge from its first end to its second (negative: the other way) */
    private final Hashtable flow = new Hashtable();
    private double value;

    @Override
    public int getStartVertexCount() {
        return 2;
    }

    @Override
    protected void runAlgorithm() {
        flow.clear();
        value = 0;
        Vertex source = getStartVertex();
        Vertex sink = selectedVertex(1);
        if (sink == null)
            sink = (Vertex) graph.getNodes().lastElement();
        Vector edges = graph.getEdges();
        for (int i = 0; i < edges.size(); i++)
            flow.put(edges.get(i), Double.valueOf(0.0));
        source.setColor(Color.green);
        sink.setColor(Color.red);
        Vector path;
        while (source != sink && (path = augmentingPath(source, sink)) != null) {
            double add = Double.POSITIVE_INFINITY;
            Vertex v = source;
            for (int i = 0; i < path.size(); i++) {
                Edge e = (Edge) path.get(i);
                add = Math.min(add, residual(e, v));
                v = e.getOpposite(v);
            }
            v = source;
            for (int i = 0; i < path.size(); i++) {
                Edge e = (Edge) path.get(i);
                double f = getFlow(e);
                flow.put(e, Double.valueOf(v == e.getFrom() ? f + add : f - add));
                e.flash(Color.green, stepDelay);
                v = e.getOpposite(v);
            }
            value += add;
            show();
            waitForStep();
        }
        show();
        report(getName() + ": maximum flow " + format(value));
    }

    /** how much more can go along e leaving v */
    private double residual(Edge e, Vertex v) {
        double c = e.getWeight();
        double f = getFlow(e);
        if (v == e.getFrom())
            return c - f;
        return e.isDirected() ? f : c + f;
    }

    /** a path with the fewest edges along which more can flow from s to t, or null */
    private Vector augmentingPath(Vertex s, Vertex t) {
        Hashtable via = new Hashtable();
        LinkedList queue = new LinkedList();
        via.put(s, s);
        queue.add(s);
        while (!queue.isEmpty() && via.get(t) == null) {
            Vertex v = (Vertex) queue.removeFirst();
            Vector edges = graph.getEdges();
            for (int i = 0; i < edges.size(); i++) {
                Edge e = (Edge) edges.get(i);
                if (e.getFrom() != v && e.getTo() != v)
                    continue;
                Vertex w = e.getOpposite(v);
                if (via.get(w) == null && residual(e, v) > 1e-12) {
                    via.put(w, e);
                    queue.add(w);
                }
            }
        }
        if (via.get(t) == null)
            return null;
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
            double f = getFlow(e);
            e.setText(format(Math.abs(f)) + "/" + format(e.getWeight()));
            e.setColor(f != 0 ? Color.red : getEdgeColor());
        }
    }

    /** the flow on e from its first end to its second */
    public final double getFlow(Edge e) {
        Double f = (Double) flow.get(e);
        return f == null ? 0.0 : f.doubleValue();
    }

    /** the value of the flow found */
    public final double getValue() {
        return value;
    }
}
