/*
 * Script step that sets the finished flag, so the run loop exits before executing another step.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

final class StopCommand extends Command {
  public static final StepFactory FACTORY = new StopFactory();

  public StopCommand(ExecutionState state, Graph view) {
    super(state, view);
  }

  @Override
  final void execute() {
    state.finished = true;
  }
}
