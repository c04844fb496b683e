/*
 * Sets the current vertex's color to an RGB color parsed once at construction, then advances pc.
 */
package app.ui;

import java.awt.Color;

import de.telnetec.api.visage.Graph;

final class SetColorStep extends Command {
  public static final StepFactory FACTORY = new SetColorFactory();
  static final String defaultColor[] = { "255", "0", "0" };

  public SetColorStep(ExecutionState executionstate, Graph graph,
      String as[]) {
    super(executionstate, graph);
    // Needs at least three integer strings in the range 0 to 255, such as {"0","128","255"};
    // otherwise parseInt or Color throws, and any extra entries are ignored.
    color = new Color(Integer.parseInt(as[0]),
        Integer.parseInt(as[1]), Integer.parseInt(as[2]));
  }

  @Override
  final void execute() {
    state.currentVertex.setColor(color);
    state.pc++;
  }

  private Color color;
}
