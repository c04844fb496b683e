/*
 * Step factory that ignores its arguments and builds an EdgeUnvisitedIfCommand on the given state.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class EdgeUnvisitedIfFactory implements StepFactory {
  @Override
  public final Command create(ExecutionState state, Graph view, String[] args) {
    return new EdgeUnvisitedIfCommand(state, view);
  }
}
