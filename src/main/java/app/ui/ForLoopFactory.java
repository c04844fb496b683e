/*
 * Builds a ForLoopStep bound to the given execution state and graph, ignoring the string
 * arguments.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class ForLoopFactory implements StepFactory {

  @Override
  public final Command create(ExecutionState executionstate, Graph graph,
      String as[]) {
    return new ForLoopStep(executionstate, graph);
  }
}
