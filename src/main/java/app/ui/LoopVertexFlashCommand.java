package app.ui;

import java.awt.Color;

import de.telnetec.api.visage.Graph;

/**
 * Flashes state.currentEdge blue with duration 250, then advances. Ends the run when it is null.
 */
final class LoopVertexFlashCommand extends Command {
  public static final StepFactory FACTORY = new LoopVertexFlashFactory();

  public LoopVertexFlashCommand(ExecutionState state, Graph view) {
    super(state, view);
  }

  @Override
  final void execute() {
    if (state.requireCurrentEdge()) {
      state.currentEdge.flash(Color.blue, 250L);
      state.pc++;
    }
  }
}
