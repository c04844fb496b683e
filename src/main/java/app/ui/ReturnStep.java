/*
 * Ends the run when no saved vertex remains. Otherwise it resumes at a popped saved vertex and
 * restarts the program from step 0.
 */
package app.ui;

import de.telnetec.api.visage.Graph;
import de.telnetec.api.visage.Vertex;

final class ReturnStep extends Command {
  public static final StepFactory FACTORY = new ReturnFactory();

  public ReturnStep(ExecutionState executionstate, Graph graph) {
    super(executionstate, graph);
  }

  @Override
  final void execute() {
    if (state.savedVertices.isEmpty()) {
      // pc is not advanced here; finished is the only state that changes.
      state.finished = true;
    } else {
      state.currentVertex = (Vertex) state.savedVertices.pop();
      state.currentEdge = null;
      state.oppositeVertex = null;
      state.pc = 0;
    }
  }
}
