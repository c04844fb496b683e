/*
 * Queued job that, when run, commits the dialog's current input text to its edit mode.
 */
package app.ui;

final class ActiveTextApplyTask extends AbstractJob {
  private ActiveTextDialog owner;

  ActiveTextApplyTask(ActiveTextDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void execute() {
    owner.mode.commitText(owner.input.getText());
  }
}
