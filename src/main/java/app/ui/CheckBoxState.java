/*
 * A Value whose boolean reading is always the check box's current checked state.
 */
package app.ui;

final class CheckBoxState extends Value {

  private QuikCheckBox owner;

  CheckBoxState(QuikCheckBox checkBox) {
    super();
    this.owner = checkBox;
  }

  public final boolean asBoolean() {
    return owner.isChecked();
  }

}
