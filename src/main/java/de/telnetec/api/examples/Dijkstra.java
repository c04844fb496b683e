package de.telnetec.api.examples;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * Dijkstra's shortest paths from the start vertex (edge weights must not be negative). Each
 * vertex is labelled with its distance and the edges of the shortest-path tree turn red; when a
 * second vertex is selected, its shortest path is shown in green.
 */
public class Dijkstra extends GraphAlgorithm {

    private final Hashtable distance = new Hashtable();
    private final Hashtable via = new Hashtable();

    @Override
    public int getStartVertexCount() {
        return 2;
    }

    @Override
    protected void runAlgorithm() {
        distance.clear();
        via.clear();
        Vector nodes = graph.getNodes();
        Vector open = new Vector(nodes);
        for (int i = 0; i < nodes.size(); i++)
            distance.put(nodes.get(i), Double.valueOf(Double.POSITIVE_INFINITY));
        distance.put(getStartVertex(), Double.valueOf(0.0));
        while (!open.isEmpty()) {
            Vertex v = null;
            for (int i = 0; i < open.size(); i++) {
                Vertex w = (Vertex) open.get(i);
                if (v == null || getDistance(w) < getDistance(v))
                    v = w;
            }
            if (Double.isInfinite(getDistance(v)))
                break;
            open.remove(v);
            v.setColor(Color.red);
            v.setText(format(getDistance(v)));
            Edge tree = (Edge) via.get(v);
            if (tree != null)
                tree.setColor(Color.red);
            waitForStep();
            Vector out = graph.getEdges(v);
            for (int i = 0; i < out.size(); i++) {
                Edge e = (Edge) out.get(i);
                Vertex w = e.getOpposite(v);
                double d = getDistance(v) + e.getWeight();
                if (open.contains(w) && d < getDistance(w)) {
                    distance.put(w, Double.valueOf(d));
                    via.put(w, e);
                    e.flash(Color.green, stepDelay);
                }
            }
        }
        Vertex target = selectedVertex(1);
        if (target != null && target != getStartVertex()) {
            Vector path = getPath(target);
            for (int i = 0; i < path.size(); i++)
                ((Edge) path.get(i)).setColor(Color.green);
            report(getName() + ": distance " + format(getDistance(target)));
        }
    }

    /** the length of a shortest path from the start vertex to v; infinite if there is none */
    public final double getDistance(Vertex v) {
        Double d = (Double) distance.get(v);
        return d == null ? Double.POSITIVE_INFINITY : d.doubleValue();
    }

    /** the edges of a shortest path from the start vertex to v, in order; empty if there is none */
    public final Vector getPath(Vertex v) {
        Vector path = new Vector();
        Edge e;
        while ((e = (Edge) via.get(v)) != null) {
            path.add(0, e);
            v = e.getOpposite(v);
        }
        return path;
    }
}
