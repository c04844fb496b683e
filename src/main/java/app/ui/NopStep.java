/*
 * Does nothing but advance pc, so execution moves on to the next step.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class NopStep extends Command {
  public static final StepFactory FACTORY = new NopFactory();

  public NopStep(ExecutionState executionstate, Graph graph) {
    super(executionstate, graph);
  }

  @Override
  final void execute() {
    state.pc++;
  }
}
