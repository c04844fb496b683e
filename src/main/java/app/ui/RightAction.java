/*
 * Moves the text field's caret one place right unless it is already at the end of the text, then
 * recenters the navigator.
 */
package app.ui;

final class RightAction implements Command2 {

  private QuikWritingPanel panel;

  RightAction(QuikWritingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void perform(KeyNode source) {
    if (panel.textField.getCaretPosition() < panel.textField.getText().length()) {
      panel.textField.setCaretPosition(panel.textField.getCaretPosition() + 1);
    }
    panel.core.reset(QuikWritingPanel.DIAMETER / 2, QuikWritingPanel.DIAMETER / 2);
  }

}
