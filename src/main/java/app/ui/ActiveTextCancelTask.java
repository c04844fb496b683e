/*
 * Queued job that, when run, cancels the dialog's edit mode without committing anything. It reads
 * the dialog's fields when it runs, not when it is created.
 */
package app.ui;

import de.telnetec.modes.TextEditMode;

final class ActiveTextCancelTask extends AbstractJob {
  private ActiveTextDialog owner;

  ActiveTextCancelTask(ActiveTextDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void execute() {
    TextEditMode mode = owner.mode;
    owner.input.getText();

    mode.cancel();
  }
}
