/*
 * Ends a ForLoopStep loop: it exits when hasNoVisited holds, and otherwise jumps pc back to the
 * loop's start.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class LoopEndStep extends Command {
  public static final StepFactory FACTORY = new LoopEndFactory();

  public LoopEndStep(ExecutionState executionstate, Graph graph) {
    super(executionstate, graph);
  }

  @Override
  final void execute() {
    if (state.hasNoVisited()) {
      // Pops the three stacks ForLoopStep pushed, keeping them aligned for any outer loop.
      state.loopEdges.pop();
      state.loopOppositeVertices.pop();
      state.loopIndexes.pop();
      state.currentEdge = null;
      state.oppositeVertex = null;
      state.pc++;
    } else {
      state.pc = state.currentLoopIndex();
    }
  }
}
