/*
 * Builds a SetColorStep, substituting the default red RGB strings when no arguments are given.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class SetColorFactory implements StepFactory {

  @Override
  public final Command create(ExecutionState executionstate, Graph graph,
      String as[]) {
    if (as == null)
      as = SetColorStep.defaultColor;
    return new SetColorStep(executionstate, graph, as);
  }
}
