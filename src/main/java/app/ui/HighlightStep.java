/*
 * Flashes the current vertex blue, passing 500 as the highlight duration argument, then advances
 * pc to the next step.
 */
package app.ui;

import java.awt.Color;

import de.telnetec.api.visage.Graph;

final class HighlightStep extends Command {
  public static final StepFactory FACTORY = new HighlightFactory();

  public HighlightStep(ExecutionState executionstate, Graph graph) {
    super(executionstate, graph);
  }

  @Override
  final void execute() {
    state.currentVertex.highlight(Color.blue, 500L);
    state.pc++;
  }
}
