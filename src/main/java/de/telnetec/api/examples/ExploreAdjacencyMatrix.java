package de.telnetec.api.examples;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;

/**
 * The adjacency matrix of the graph: row i, column j counts the edges from vertex i to vertex j
 * (an undirected edge both ways), or adds up their weights when weighted. The vertices are
 * numbered; row by row each vertex and its edges are shown, and the matrix opens in a window.
 */
public class ExploreAdjacencyMatrix extends GraphAlgorithm {

    private final boolean weighted;
    private double[][] matrix = new double[0][0];

    public ExploreAdjacencyMatrix(boolean weighted) {
        this.weighted = weighted;
    }

    @Override
    public String getName() {
        return weighted ? "WeightedAdjacencyMatrix" : "AdjacencyMatrix";
    }

    @Override
    protected void runAlgorithm() {
        Vector nodes = graph.getNodes();
        int n = nodes.size();
        matrix = new double[n][n];
        Vector edges = graph.getEdges();
        for (int k = 0; k < edges.size(); k++) {
            Edge e = (Edge) edges.get(k);
            int i = nodes.indexOf(e.getFrom());
            int j = nodes.indexOf(e.getTo());
            double w = weighted ? e.getWeight() : 1.0;
            matrix[i][j] += w;
            if (!e.isDirected() && i != j)
                matrix[j][i] += w;
        }
        for (int i = 0; i < n; i++)
            ((Vertex) nodes.get(i)).setText(Integer.toString(i + 1));
        for (int i = 0; i < n; i++) {
            Vertex v = (Vertex) nodes.get(i);
            v.setColor(Color.red);
            Vector out = graph.getEdges(v);
            for (int k = 0; k < out.size(); k++)
                ((Edge) out.get(k)).flash(Color.red, stepDelay);
            waitForStep();
            v.setColor(getVertexColor());
        }
        if (dispatcher != null && !GraphicsEnvironment.isHeadless())
            SwingUtilities.invokeLater(new MatrixWindow(getName(), toString()));
    }

    public final double[][] getMatrix() {
        return matrix;
    }

    /** the matrix as text, one row a line */
    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix.length; j++) {
                String s = format(matrix[i][j]);
                for (int k = s.length(); k < 6; k++)
                    b.append(' ');
                b.append(s);
            }
            b.append('\n');
        }
        return b.toString();
    }

    /** Opens a window that shows the matrix. */
    private static final class MatrixWindow implements Runnable {
        private final String title;
        private final String text;

        MatrixWindow(String title, String text) {
            this.title = title;
            this.text = text;
        }

        public void run() {
            JTextArea area = new JTextArea(text);
            area.setEditable(false);
            area.setFont(new Font("Monospaced", Font.PLAIN, 12));
            JFrame frame = new JFrame(title);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(new JScrollPane(area));
            frame.pack();
            frame.setVisible(true);
        }
    }
}
