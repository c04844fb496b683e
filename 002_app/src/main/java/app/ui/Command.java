package app.ui;

import de.telnetec.api.visage.TokenStream;

/**
 * One parsed script line. execute must either move pc or set finished, or the run loop repeats the
 * same step.
 */
abstract class Command {
  ExecutionState state;
  TokenStream view;

  public Command(ExecutionState state, TokenStream gview) {
    this.state = state;
    this.view = gview;
  }

  abstract void execute();
}
