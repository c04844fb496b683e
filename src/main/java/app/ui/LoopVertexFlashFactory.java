/*
 * Step factory that ignores its arguments and builds a LoopVertexFlashCommand on the given state.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class LoopVertexFlashFactory implements StepFactory {
  @Override
  public final Command create(ExecutionState state, Graph view, String[] args) {
    return new LoopVertexFlashCommand(state, view);
  }
}
