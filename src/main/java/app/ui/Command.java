/*
 * Base of a script step; each holds the shared execution state and the graph view.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

abstract class Command {
  ExecutionState state;
  Graph view;

  public Command(ExecutionState state, Graph gview) {
    this.state = state;
    this.view = gview;
  }

  abstract void execute();
}
