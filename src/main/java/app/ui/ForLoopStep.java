/*
 * Walks the current vertex's edges one per visit, keeping the edge list, the matching far-end
 * vertices and the loop's start pc on three parallel stacks in ExecutionState so that loops can
 * nest. LoopEndStep either pops those stacks or sends pc back here.
 */
package app.ui;

import java.util.Vector;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.Vertex;

final class ForLoopStep extends Command {
  public static final StepFactory FACTORY = new ForLoopFactory();

  public ForLoopStep(ExecutionState executionstate, Graph graph) {
    super(executionstate, graph);
  }

  @Override
  final void execute() {
    // entering the loop for the first time: collect the edges and their far ends
    if (state.loopIndexes.isEmpty()
        || state.currentLoopIndex() != state.pc) {
      state.loopIndexes.push(new Integer(state.pc));
      Vector vector = view.getEdges(state.currentVertex);
      Vector vector1 = new Vector();
      Vector vector2 = new Vector();
      for (Edge edge : (Vector<Edge>) vector) {
        vector1.add(edge);
        vector2.add(edge.getOpposite(state.currentVertex));
      }

      state.loopEdges.push(vector1);
      state.loopOppositeVertices.push(vector2);
    }
    // The edge and its far end are taken together so both lists stay aligned. For example, edges
    // to B then C give B now and C on the next visit. remove(0) throws on an empty list.
    state.currentEdge = (Edge) ((Vector) state.loopEdges.peek()).remove(0);
    state.oppositeVertex = (Vertex) ((Vector) state.loopOppositeVertices.peek())
        .remove(0);
    state.pc++;
  }
}
