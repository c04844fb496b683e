/*
 * Moves the text field's caret one place left unless it is already at the start, then recenters
 * the navigator.
 */
package app.ui;

final class LeftAction implements Command2 {

  private QuikWritingPanel panel;

  LeftAction(QuikWritingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void perform(KeyNode source) {
    int caret;
    if ((caret = panel.textField.getCaretPosition()) > 0) {
      panel.textField.setCaretPosition(caret - 1);
    }
    panel.core.reset(QuikWritingPanel.DIAMETER / 2, QuikWritingPanel.DIAMETER / 2);
  }

}
