/*
 * Step factory that ignores its arguments and builds a LoopVertexGoCommand on the given state.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class LoopVertexGoFactory implements StepFactory {
  @Override
  public final Command create(ExecutionState state, Graph view, String[] args) {
    return new LoopVertexGoCommand(state, view);
  }
}
