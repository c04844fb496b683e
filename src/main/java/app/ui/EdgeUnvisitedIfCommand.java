package app.ui;

import java.awt.Color;

import de.telnetec.api.visage.Graph;

/**
 * Enters the if-block when oppositeVertex is not red, and otherwise skips past the next endif. Ends
 * the run if there is no oppositeVertex.
 */
final class EdgeUnvisitedIfCommand extends Command {
  public static final StepFactory FACTORY = new EdgeUnvisitedIfFactory();

  public EdgeUnvisitedIfCommand(ExecutionState state, Graph view) {
    super(state, view);
  }

  @Override
  final void execute() {
    if (state.requireOppositeVertex()) {
      if (!state.oppositeVertex.getColor().equals(Color.red)) {
        state.pc++;
      } else {
        state.skipToEndif();
      }
    }
  }
}
