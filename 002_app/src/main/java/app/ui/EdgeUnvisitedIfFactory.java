package app.ui;

import de.telnetec.api.visage.TokenStream;

/**
 * Builds an EdgeUnvisitedIfCommand. The argument array is ignored.
 */
final class EdgeUnvisitedIfFactory implements StepFactory {
  @Override
  public final Command create(ExecutionState state, TokenStream view, String[] args) {
    return new EdgeUnvisitedIfCommand(state, view);
  }
}
