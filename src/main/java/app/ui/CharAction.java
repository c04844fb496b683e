/*
 * Inserts the chosen key's label at the text field's caret, upper-casing it if shift is set. It
 * then moves the caret past it and recenters the navigator.
 */
package app.ui;

final class CharAction implements Command2 {

  private QuikWritingPanel panel;

  CharAction(QuikWritingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void perform(KeyNode key) {
    String current = panel.textField.getText();
    int position = panel.textField.getCaretPosition();
    String s = key.getLabel();
    if (panel.shifted) {
      s = s.toUpperCase();
      // Shift covers a single character, so the flag is cleared as soon as it is used.
      panel.shifted = false;
    }
    String newVal = current.substring(0, position) + s + current.substring(position);
    panel.textField.setText(newVal);
    // The caret moves by exactly one place, which fits the single-character letter keys that the
    // panel builds.
    panel.textField.setCaretPosition(position + 1);
    panel.core.reset(QuikWritingPanel.DIAMETER / 2, QuikWritingPanel.DIAMETER / 2);
  }

}
