/*
 * Passes each item-state change of a check box to every registered callback, along with the box's
 * state value, unless code made the change.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

final class CheckBoxListener implements ItemListener {

  private QuikCheckBox checkBox;

  CheckBoxListener(QuikCheckBox checkBox) {
    this.checkBox = checkBox;
  }

  public final void itemStateChanged(ItemEvent e) {
    // setChecked sets updating, so changes made by code do not reach the callbacks.
    if (checkBox.updating) {
      return;
    }
    for (ActionCallback listener : (ArrayList<ActionCallback>) checkBox.listeners) {
      listener.onAction(checkBox.state, false, null);
    }
  }

}
