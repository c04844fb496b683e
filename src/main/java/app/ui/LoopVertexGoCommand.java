package app.ui;

import de.telnetec.api.visage.Graph;

/**
 * Moves to oppositeVertex: pushes currentVertex on savedVertices, clears loop data, and restarts the
 * script at step 0. loopIndexes must not be empty.
 */
final class LoopVertexGoCommand extends Command {
  public static final StepFactory FACTORY = new LoopVertexGoFactory();

  public LoopVertexGoCommand(ExecutionState state, Graph view) {
    super(state, view);
  }

  @Override
  final void execute() {
    if (state.requireOppositeVertex()) {
      state.savedVertices.push(state.currentVertex);
      state.currentVertex = state.oppositeVertex;
      state.loopEdges.clear();
      state.loopOppositeVertices.clear();
      state.loopIndexes.pop();
      state.currentEdge = null;
      state.oppositeVertex = null;
      state.pc = 0;
    }
  }
}
