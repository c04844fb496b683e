package de.telnetec.api.visage;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import app.ui.ScriptWriter;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.ConstructionListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

/**
 * An algorithm that runs on the graph drawn in a construction. A point whose user attribute
 * "vertex" is "v" is a vertex; an element whose user attribute "edge" is "u" (a segment between
 * two vertices) or "d" (an edge from its first end to its second) is an edge.
 *
 * The dispatcher attaches it (setDispatcher), calls init, start and refresh. start runs the
 * algorithm on a thread of its own: the graph is read from the construction, the marks are reset
 * and runAlgorithm does the work, showing its steps on the drawing.
 */
public abstract class GraphAlgorithm implements ConstructionListener {

    /** the graph the algorithm works on */
    protected Graph graph;

    protected Dispatcher dispatcher;

    private Vertex startVertex;

    private volatile Thread worker;

    private boolean stepRequested;

    /** the pause after each step of a non-interactive run, in milliseconds */
    protected long stepDelay = 500;

    public void attach(Dispatcher d) {
        this.dispatcher = d;
    }

    public final void setDispatcher(Dispatcher d) {
        attach(d);
    }

    /** reads the graph from the construction */
    public void init() {
        if (dispatcher != null)
            graph = dispatcher.construction.toVisage(dispatcher, this);
        else if (graph == null)
            graph = new Graph(this);
    }

    /** whether the construction must keep this algorithm among its own (Construction.addGraphAlgorithm) */
    public boolean usesConstraints() {
        return false;
    }

    /** whether the construction must connect this algorithm to the dispatcher */
    public boolean usesDispatcher() {
        return false;
    }

    /** starts a run on a thread of its own; a run still going is stopped first */
    public void start() {
        stop();
        Thread t = new Thread(new AlgorithmRun(this), getName());
        t.setDaemon(true);
        worker = t;
        t.start();
    }

    /** runs the algorithm now, on the calling thread */
    public final void execute() {
        init();
        Vector nodes = graph.getNodes();
        // A vertex selected now decides the start. Else the graph read anew has new vertices:
        // the start is the one of the same point.
        Vertex selected = selectedVertex(0);
        if (selected != null)
            startVertex = selected;
        else if (startVertex != null && !nodes.contains(startVertex) && startVertex.getElement() != null)
            startVertex = graph.findVertex(startVertex.getElement());
        if (startVertex == null || !nodes.contains(startVertex))
            startVertex = graph.getFirstVertex();
        resetAlgorithm();
        // An algorithm that needs a start vertex has nothing to do on an empty graph.
        if (!nodes.isEmpty() || getStartVertexCount() == 0)
            runAlgorithm();
        refresh();
    }

    /** stops a run that is going: it hurries to its end without waiting, and is waited for */
    public final void stop() {
        Thread t;
        synchronized (this) {
            t = worker;
            worker = null;
            notifyAll();
        }
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** lets an interactive run make its next step now */
    public final synchronized void step() {
        stepRequested = true;
        notifyAll();
    }

    /**
     * Waits before the next step, stepDelay milliseconds; an interactive algorithm goes on at once
     * when step is called. Returns at once when nothing is drawn.
     */
    protected final void waitForStep() {
        if (dispatcher == null)
            return;
        if (!isInteractive()) {
            pause(stepDelay);
            return;
        }
        synchronized (this) {
            long end = System.currentTimeMillis() + stepDelay;
            long left;
            while (!stepRequested && worker == Thread.currentThread()
                    && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
            stepRequested = false;
        }
    }

    /** a number as a label shows it: whole numbers without a fraction, infinity as "inf" */
    protected static String format(double d) {
        if (Double.isInfinite(d))
            return d > 0 ? "inf" : "-inf";
        if (d == Math.rint(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return Double.toString(Math.rint(d * 1000.0) / 1000.0);
    }

    /** shows a message in the status line */
    protected final void report(String message) {
        if (dispatcher != null)
            dispatcher.showStatus(message);
    }

    /** shows the current state of the drawing */
    public void refresh() {
        if (dispatcher != null)
            Dispatcher.displayUpdater.update(dispatcher);
    }

    /** stops the run and takes the algorithm's colours off the drawing */
    public void dispose() {
        stop();
        if (graph != null)
            resetGraph(graph);
        refresh();
    }

    /** the built-in algorithms keep no settings of their own to write */
    public void write(ScriptWriter writer) {
    }

    protected abstract void runAlgorithm();

    protected void resetAlgorithm() {
        resetGraph(graph);
    }

    /** makes g the graph of this algorithm, every vertex and edge in its plain colour */
    public final void resetGraph(Graph g) {
        graph = g;
        for (int i = 0; i < g.getNodes().size(); i++)
            ((Vertex) g.getNodes().get(i)).setColor(getVertexColor());
        for (int i = 0; i < g.getEdges().size(); i++)
            ((Edge) g.getEdges().get(i)).setColor(getEdgeColor());
    }

    public final Graph getGraph() {
        return graph;
    }

    public final Vertex getStartVertex() {
        return startVertex;
    }

    public final void setStartVertex(Vertex v) {
        startVertex = v;
    }

    /** the n-th selected vertex (from 0), in the order of the graph; null if there is none */
    protected final Vertex selectedVertex(int n) {
        for (int i = 0; i < graph.getNodes().size(); i++) {
            Vertex v = (Vertex) graph.getNodes().get(i);
            PGElement e = v.getElement();
            if (e != null && e.isSelected() && n-- == 0)
                return v;
        }
        return null;
    }

    public String getName() {
        return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isInteractive() {
        return false;
    }

    /** the menu actions offered with this algorithm */
    public String getToolset() {
        return "actions.AlgorithmAction()";
    }

    public boolean supportsVertices() {
        return true;
    }

    public boolean supportsEdges() {
        return true;
    }

    public int getStartVertexCount() {
        return 1;
    }

    public Color getVertexColor() {
        return Color.black;
    }

    public Color getEdgeColor() {
        return Color.blue;
    }

    public Color getBackgroundColor() {
        return Color.white;
    }

    // ConstructionListener: the graph follows the construction while no run is going.

    public void constructionChanged() {
        if (worker == null && dispatcher != null)
            init();
    }

    public void elementRemoved(PGElement element, String name) {
        if (graph != null && graph.findVertex(element) != null)
            stop();
    }

    // The graph as it is drawn.

    /** a point made while this algorithm is active becomes a vertex */
    public final void addElement(PGElement point) {
        vertexFactory().wrap(toNode(point));
    }

    /** a segment made while this algorithm is active becomes an edge between its ends */
    public final void addResult(PGElement segment) {
        registerSegment(segment);
        wrapUndirected(segment);
    }

    public final PGElement toNode(PGElement point) {
        registerVertex(point, dispatcher, this);
        return point;
    }

    public final VertexFactory vertexFactory() {
        return new VertexFactory(this);
    }

    /** the graph's edge for an element drawn from its first end to its second */
    public final DirectedEdge wrapDirected(PGElement e) {
        registerEdge(e);
        PGElement[] ends = endpointsOf(e);
        DirectedEdge edge = new DirectedEdge(vertexFor(ends[0]), vertexFor(ends[1]), new CindyObject(dispatcher, e));
        edge.setColor(getEdgeColor());
        graph().add(edge);
        return edge;
    }

    /** the graph's edge for a segment between two vertices */
    public final UndirectedEdge wrapUndirected(PGElement e) {
        PGElement[] ends = e.algorithm.getInputs();
        UndirectedEdge edge = new UndirectedEdge(vertexFor(ends[0]), vertexFor(ends[1]), new CindyObject(dispatcher, e));
        edge.setColor(getEdgeColor());
        graph().add(edge);
        return edge;
    }

    /** the edge over e, now walked from its first end to its second */
    public final void markDirected(PGElement e) {
        removeEdge(e);
        wrapDirected(e);
    }

    /** the edge over e, now walked both ways */
    public final void markUndirected(PGElement e) {
        removeEdge(e);
        registerSegment(e);
        wrapUndirected(e);
    }

    private void removeEdge(PGElement e) {
        Graph old = graph();
        Graph g = new Graph(this);
        for (int i = 0; i < old.getNodes().size(); i++)
            g.add((Vertex) old.getNodes().get(i));
        for (int i = 0; i < old.getEdges().size(); i++) {
            Edge edge = (Edge) old.getEdges().get(i);
            if (edge.getElement() != e)
                g.add(edge);
        }
        graph = g;
    }

    private Graph graph() {
        if (graph == null)
            graph = new Graph(this);
        return graph;
    }

    final Vertex vertexFor(PGElement e) {
        Vertex v = graph().findVertex(e);
        if (v == null) {
            v = new Vertex(new CindyObject(dispatcher, e));
            v.setColor(getVertexColor());
            graph().add(v);
        }
        return v;
    }

    /** Makes the vertices of a GraphAlgorithm's graph. */
    public static final class VertexFactory {
        private final GraphAlgorithm algorithm;

        VertexFactory(GraphAlgorithm algorithm) {
            this.algorithm = algorithm;
        }

        public Vertex wrap(PGElement point) {
            return algorithm.vertexFor(point);
        }
    }

    // Marks on the elements of the construction.

    public static void registerVertex(PGElement point, Dispatcher d, GraphAlgorithm algorithm) {
        point.setUserAttribute("vertex", "v");
    }

    public static void registerSegment(PGElement segment) {
        segment.setUserAttribute("edge", "u");
    }

    public static void registerEdge(PGElement e) {
        e.setUserAttribute("edge", "d");
    }

    /** keeps the ends of a directed edge on the element, so its direction survives saving */
    public static void registerArrow(PGElement e) {
        PGElement[] ends = e.algorithm.getInputs();
        e.setUserAttribute("from", ends[0].getLabel());
        e.setUserAttribute("to", ends[1].getLabel());
    }

    /** the first and the second end of a directed edge */
    public static PGElement[] endpointsOf(PGElement e) {
        String from = e.getUserAttribute("from");
        String to = e.getUserAttribute("to");
        if (from != null && to != null && e.canvas != null) {
            PGElement a = e.canvas.construction.getElement(from);
            PGElement b = e.canvas.construction.getElement(to);
            if (a != null && b != null)
                return new PGElement[] { a, b };
        }
        return e.algorithm.getInputs();
    }

    /** whether the construction holds a directed edge from a to b */
    public static boolean isDirectedPair(PGElement a, PGElement b, Dispatcher d, GraphAlgorithm algorithm) {
        return directedElement(a, b, d) != null;
    }

    /** the directed edge from a to b that the construction holds, or null */
    public static DirectedEdge findDirectedEdge(Vertex a, Vertex b, Dispatcher d, GraphAlgorithm algorithm) {
        if (algorithm != null && algorithm.graph != null) {
            Vector out = algorithm.graph.getEdges(a);
            for (int i = 0; i < out.size(); i++) {
                Edge e = (Edge) out.get(i);
                if (e instanceof DirectedEdge && e.getTo() == b)
                    return (DirectedEdge) e;
            }
        }
        PGElement e = directedElement(a.getElement(), b.getElement(), d);
        return e == null ? null : new DirectedEdge(a, b, new CindyObject(d, e));
    }

    private static PGElement directedElement(PGElement a, PGElement b, Dispatcher d) {
        for (int i = 0; i < d.construction.elements.size(); i++) {
            PGElement e = (PGElement) d.construction.elements.get(i);
            if ("d".equals(e.getUserAttribute("edge")) && e.algorithm != null) {
                PGElement[] ends = endpointsOf(e);
                if (ends.length >= 2 && ends[0] == a && ends[1] == b)
                    return e;
            }
        }
        return null;
    }

    /** reads the graphs of the algorithms of all kernels from their constructions again */
    public static void update() {
        for (Enumeration en = Dispatcher.instances.elements(); en.hasMoreElements();) {
            Dispatcher d = (Dispatcher) en.nextElement();
            GraphAlgorithm g = d.getGraphAlgorithm();
            if (g != null)
                g.constructionChanged();
        }
    }

    // Showing the steps.

    static void paint(PGElement e, Color c) {
        if (e == null || c == null)
            return;
        e.appearance.setRgbColor(c);
        if (e.canvas != null) {
            // a new colour is drawn only when the views record their drawing anew
            e.canvas.needsRedraw = true;
            Dispatcher.displayUpdater.update(e.canvas);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs an algorithm on its own thread. */
    private static final class AlgorithmRun implements Runnable {
        private final GraphAlgorithm algorithm;

        AlgorithmRun(GraphAlgorithm algorithm) {
            this.algorithm = algorithm;
        }

        public void run() {
            try {
                algorithm.execute();
            } finally {
                synchronized (algorithm) {
                    if (algorithm.worker == Thread.currentThread())
                        algorithm.worker = null;
                }
            }
        }
    }
}
