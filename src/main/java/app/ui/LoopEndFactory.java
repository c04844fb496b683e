/*
 * Builds a LoopEndStep bound to the given execution state and graph, ignoring the string
 * arguments.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class LoopEndFactory implements StepFactory {

  @Override
  public final Command create(ExecutionState executionstate, Graph graph,
      String as[]) {
    return new LoopEndStep(executionstate, graph);
  }
}
