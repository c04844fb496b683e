/*
 * Sets the panel's shift flag; the next inserted character is upper-cased, which clears the flag.
 */
package app.ui;

final class ShiftAction implements Command2 {

  private QuikWritingPanel panel;

  ShiftAction(QuikWritingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void perform(KeyNode key) {
    panel.shifted = true;
  }

}
