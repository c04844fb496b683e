/*
 * A check box that sets its font and attaches a CheckBoxListener in both constructors, keeps its
 * callbacks in a list and exposes its checked state as a Value. setChecked raises the updating
 * flag so that changes made by code are not reported.
 */
package app.ui;

import java.util.ArrayList;

import javax.swing.JCheckBox;

import de.telnetec.ports.FontSet;

public final class QuikCheckBox extends JCheckBox implements ControlBinding, Widget {

  ArrayList listeners = new ArrayList(2);
  Value state = new CheckBoxState(this);
  boolean updating = false;

  public QuikCheckBox(String s) {
    super(s);
    init();
  }

  public QuikCheckBox() {
    super();
    init();
  }

  public final boolean isChecked() {
    return isSelected();
  }

  public final void setChecked(boolean isChecked) {
    updating = true;
    setSelected(isChecked);
    updating = false;
  }

  public final void addListener(ActionCallback listener) {
    listeners.add(listener);
  }

  public final void setEnabledState(Object newState) {
    // A null state means unchecked; any other state must be a Boolean or the cast fails.
    if (newState == null) {
      setChecked(false);
      return;
    }
    setChecked(((Boolean) newState).booleanValue());
  }

  private void init() {
    setFont(FontSet.checkBoxFont);
    addItemListener(new CheckBoxListener(this));
  }

}
