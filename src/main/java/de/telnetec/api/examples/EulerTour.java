package de.telnetec.api.examples;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * An Euler tour (Hierholzer's algorithm): a walk that uses every edge once. It starts at the
 * start vertex, or at an end of an open walk if the degrees ask for one; the edges are numbered
 * and turn red in the order of the walk.
 */
public class EulerTour extends GraphAlgorithm {

    private final Vector tour = new Vector();

    @Override
    protected void runAlgorithm() {
        tour.clear();
        Vertex start = startOfWalk();
        Hashtable used = new Hashtable();
        Stack vertices = new Stack();
        Stack edges = new Stack();
        vertices.push(start);
        edges.push(null);
        while (!vertices.isEmpty()) {
            Vertex v = (Vertex) vertices.peek();
            Edge next = null;
            Vector out = graph.getEdges(v);
            for (int i = 0; i < out.size() && next == null; i++) {
                if (used.get(out.get(i)) == null)
                    next = (Edge) out.get(i);
            }
            if (next != null) {
                used.put(next, next);
                vertices.push(next.getOpposite(v));
                edges.push(next);
            } else {
                vertices.pop();
                Edge e = (Edge) edges.pop();
                if (e != null)
                    tour.add(0, e);
            }
        }
        if (tour.size() < graph.getEdges().size() || !isWalk(start)) {
            tour.clear();
            report(getName() + ": the graph has no Euler tour");
            return;
        }
        start.setColor(Color.red);
        for (int i = 0; i < tour.size(); i++) {
            Edge e = (Edge) tour.get(i);
            e.setColor(Color.red);
            e.setText(Integer.toString(i + 1));
            e.getFrom().setColor(Color.red);
            e.getTo().setColor(Color.red);
            waitForStep();
        }
        report(getName() + ": " + tour.size() + " edges");
    }

    /** whether the tour, in its order, is a walk that begins at the given vertex */
    private boolean isWalk(Vertex start) {
        Vertex v = start;
        for (int i = 0; i < tour.size(); i++) {
            Edge e = (Edge) tour.get(i);
            if (e.isDirected() ? e.getFrom() != v : e.getFrom() != v && e.getTo() != v)
                return false;
            v = e.getOpposite(v);
        }
        return true;
    }

    /**
     * The start vertex, unless the degrees say the walk must begin elsewhere: at a vertex of odd
     * degree, or at one that has more edges leaving than entering.
     */
    private Vertex startOfWalk() {
        Vertex start = getStartVertex();
        Vector nodes = graph.getNodes();
        Vertex odd = null;
        for (int i = 0; i < nodes.size(); i++) {
            Vertex v = (Vertex) nodes.get(i);
            int out = 0;
            int in = 0;
            Vector edges = graph.getEdges();
            // out + in is the degree: a loop counts twice.
            for (int j = 0; j < edges.size(); j++) {
                Edge e = (Edge) edges.get(j);
                if (e.getFrom() == v)
                    out++;
                if (e.getTo() == v)
                    in++;
            }
            boolean undirected = edges.isEmpty() || !((Edge) edges.get(0)).isDirected();
            boolean begins = undirected ? (out + in) % 2 == 1 : out > in;
            if (begins && (odd == null || v == start))
                odd = v;
        }
        if (odd != null)
            return odd;
        // Without such a vertex the walk is closed; it begins where there is an edge.
        if (graph.getEdges(start).isEmpty() && !graph.getEdges().isEmpty())
            return ((Edge) graph.getEdges().get(0)).getFrom();
        return start;
    }

    /** the edges in the order of the walk; empty when there is no Euler tour */
    public final Vector getTour() {
        return tour;
    }
}
