/*
 * Deletes the character to the left of the text field's caret, moves the caret back by one and
 * recenters the navigator on the panel.
 */
package app.ui;

final class BackspaceAction implements Command2 {

  private QuikWritingPanel panel;

  BackspaceAction(QuikWritingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void perform(KeyNode source) {
    String newVal;
    String s = panel.textField.getText();
    int caret;
    // At caret 0 nothing lies to the left, so the text stays as it is, but the navigator is still
    // reset.
    if ((caret = panel.textField.getCaretPosition()) > 0) {
      newVal = s.substring(0, caret - 1) + s.substring(caret);
      panel.textField.setText(newVal);
      panel.textField.setCaretPosition(caret - 1);
    }
    panel.core.reset(QuikWritingPanel.DIAMETER / 2, QuikWritingPanel.DIAMETER / 2);
  }

}
