package de.telnetec.api.examples;

import java.util.Vector;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;

/**
 * Drawing a graph: every point of the construction becomes a vertex and every segment between
 * two points an edge, so that the drawing is the graph the other algorithms work on. Points and
 * segments drawn later join the graph as they come (addElement, addResult).
 */
public class DrawGraph extends GraphAlgorithm {

    @Override
    public int getStartVertexCount() {
        return 0;
    }

    @Override
    protected void runAlgorithm() {
        if (dispatcher == null)
            return;
        Vector elements = dispatcher.construction.elements;
        for (int i = 0; i < elements.size(); i++) {
            PGElement e = (PGElement) elements.get(i);
            if (e instanceof PointElement) {
                registerVertex(e, dispatcher, this);
            } else if (e.algorithm instanceof Segment && e.getUserAttribute("edge") == null) {
                PGElement[] ends = e.algorithm.getInputs();
                if (ends.length == 2 && ends[0] instanceof PointElement && ends[1] instanceof PointElement)
                    registerSegment(e);
            }
        }
        init();
        resetGraph(graph);
        report(getName() + ": " + graph.getNodes().size() + " vertices, " + graph.getEdges().size() + " edges");
    }
}
