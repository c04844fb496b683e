/*
 * A key whose label reads upper-cased while the panel is shifted, so it is drawn and inserted in
 * the same case.
 */
package app.ui;

final class ShiftAwareKey extends KeyNode {

  private QuikWritingPanel panel;

  public ShiftAwareKey(QuikWritingPanel panel, String label, Command2 action) {
    super(label, action);
    this.panel = panel;
  }

  @Override
  public final String getLabel() {
    if (panel.shifted) {
      return super.getLabel().toUpperCase();
    }
    return super.getLabel();
  }

}
