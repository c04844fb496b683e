package app.ui;

import de.telnetec.api.visage.TokenStream;

/**
 * Builds a LoopVertexFlashCommand. The argument array is ignored.
 */
final class LoopVertexFlashFactory implements StepFactory {
  @Override
  public final Command create(ExecutionState state, TokenStream view, String[] args) {
    return new LoopVertexFlashCommand(state, view);
  }
}
