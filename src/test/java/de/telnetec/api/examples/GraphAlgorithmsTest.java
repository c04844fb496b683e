/*
 * The tests build small weighted graphs straight through the Graph API, with each Graph
 * constructed for the algorithm that will run on it. Every case follows the same order: add the
 * vertices and edges, call resetGraph, set a start vertex where the algorithm needs one, call
 * execute, then read the results. The edge helper creates directed or undirected edges and sets
 * their weight afterwards. One graph is later handed to a second algorithm through resetGraph.
 */
package de.telnetec.api.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.Vertex;
import de.telnetec.visage.BipartiteMatching;

/**
 * The graph algorithms on small graphs that stand for no drawing.
 */
public class GraphAlgorithmsTest {

    private static Edge edge(Graph g, Vertex a, Vertex b, double w, boolean directed) {
        // directed picks addDirectedEdge over addEdge, and the weight is set only after the edge
        // exists.
        Edge e = directed ? g.addDirectedEdge(a, b, null) : g.addEdge(a, b, null);
        e.setWeight(w);
        return e;
    }

    @Test
    public void dijkstraFindsTheShortestPathNotTheFewestEdges() {
        Dijkstra d = new Dijkstra();
        Graph g = new Graph(d);
        Vertex s = g.addVertex(null), a = g.addVertex(null), b = g.addVertex(null), t = g.addVertex(null);
        // The direct edge costs 10, while s-a-b-t costs 2 + 3 + 1 = 6, and b is reached at 2 + 3 =
        // 5.
        edge(g, s, t, 10, false);
        Edge sa = edge(g, s, a, 2, false);
        Edge ab = edge(g, a, b, 3, false);
        Edge bt = edge(g, b, t, 1, false);
        // resetGraph comes after all edges are added, so the algorithm sees the finished graph.
        d.resetGraph(g);
        d.setStartVertex(s);
        d.execute();
        assertEquals(6.0, d.getDistance(t), 0.0);
        assertEquals(5.0, d.getDistance(b), 0.0);
        Vector path = d.getPath(t);
        assertEquals(3, path.size());
        // The path runs from the start edge to the last one, and the edges are compared by
        // identity.
        assertTrue(path.get(0) == sa && path.get(1) == ab && path.get(2) == bt);
    }

    @Test
    public void bellmanFordTakesNegativeEdgesAndFindsNegativeCycles() {
        BellmanFord bf = new BellmanFord();
        Graph g = new Graph(bf);
        Vertex s = g.addVertex(null), a = g.addVertex(null), b = g.addVertex(null);
        // a is reached more cheaply over b, at 5 - 3 = 2, than directly at 4.
        edge(g, s, a, 4, true);
        edge(g, s, b, 5, true);
        edge(g, b, a, -3, true);
        bf.resetGraph(g);
        bf.setStartVertex(s);
        bf.execute();
        assertFalse(bf.hasNegativeCycle());
        assertEquals(2.0, bf.getDistance(a), 0.0);
        // a to b costs 1, so the cycle a-b-a costs 1 - 3 = -2; the second execute runs without
        // resetGraph and still sees this new edge.
        edge(g, a, b, 1, true);
        bf.execute();
        assertTrue(bf.hasNegativeCycle());
    }

    @Test
    public void eulerTourFindsNoTourWhenFourVerticesHaveOddDegree() {
        // a star of three edges: the middle and the three leaves have odd degree
        EulerTour et = new EulerTour();
        Graph g = new Graph(et);
        Vertex m = g.addVertex(null), x = g.addVertex(null), y = g.addVertex(null), z = g.addVertex(null);
        edge(g, m, x, 1, false);
        edge(g, m, y, 1, false);
        edge(g, m, z, 1, false);
        et.resetGraph(g);
        et.setStartVertex(x);
        et.execute();
        // When no tour exists, getTour returns an empty list.
        assertTrue(et.getTour().isEmpty());
    }

    @Test
    public void spanningTreeFlowTourAndMatching() {
        SpanningTree st = new SpanningTree();
        Graph g = new Graph(st);
        Vertex a = g.addVertex(null), b = g.addVertex(null), c = g.addVertex(null), d = g.addVertex(null);
        // The ring costs 1, 2, 1 and 3, with a diagonal of 5; a spanning tree of four vertices has
        // 3 edges, and only that count is checked.
        edge(g, a, b, 1, false);
        edge(g, b, c, 2, false);
        edge(g, c, d, 1, false);
        edge(g, d, a, 3, false);
        edge(g, a, c, 5, false);
        st.resetGraph(g);
        st.execute();
        assertEquals(3, st.getTree().size());

        FordFulkerson ff = new FordFulkerson();
        Graph f = new Graph(ff);
        Vertex s = f.addVertex(null), x = f.addVertex(null), y = f.addVertex(null), t = f.addVertex(null);
        // The source can send at most 3 + 2 = 5 and the sink can take at most 2 + 3 = 5, so the
        // maximum flow is 5.
        edge(f, s, x, 3, true);
        edge(f, s, y, 2, true);
        edge(f, x, y, 5, true);
        edge(f, x, t, 2, true);
        edge(f, y, t, 3, true);
        ff.resetGraph(f);
        ff.setStartVertex(s);
        ff.execute();
        assertEquals(5.0, ff.getValue(), 0.0);

        EulerTour et = new EulerTour();
        // The graph g, built for the spanning tree, is given to the Euler tour through resetGraph;
        // a and c each have degree 3, b and d degree 2.
        et.resetGraph(g);
        et.setStartVertex(a);
        et.execute();
        // a and c have odd degree: the walk goes from a to c over all five edges
        Vector tour = et.getTour();
        assertEquals(5, tour.size());
        Vertex at = a;
        // Each edge must touch the current vertex, and getOpposite steps to its other end, so the
        // list must form one connected walk.
        for (int i = 0; i < tour.size(); i++) {
            Edge e = (Edge) tour.get(i);
            assertTrue(e.getFrom() == at || e.getTo() == at);
            at = e.getOpposite(at);
        }
        assertTrue(at == c);

        BipartiteMatching m = new BipartiteMatching();
        Graph h = new Graph(m);
        Vertex l1 = h.addVertex(null), l2 = h.addVertex(null), r1 = h.addVertex(null), r2 = h.addVertex(null);
        // l2 can only take r1, which leaves r2 for l1, so the largest matching has 2 edges.
        edge(h, l1, r1, 1, false);
        edge(h, l1, r2, 1, false);
        edge(h, l2, r1, 1, false);
        m.resetGraph(h);
        m.execute();
        assertEquals(2, m.getSize());
    }
}
