package de.telnetec.actions;

import app.replay.ActionButton;
import app.replay.CheckBoxField;
import app.replay.PushButton;
import app.replay.TextInputField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleStateListener implements ItemListener {
  final CheckBoxField checkbox;
  final TextInputField field;
  final ActionButton label;
  final PushButton button;
  final CheckBoxField checkbox2;
  final TextInputField field2;
  final ActionButton label2;
  final CreateGraphAlgorithm algorithm;

  ToggleStateListener(CreateGraphAlgorithm algorithm,
                      CheckBoxField checkbox,
                      TextInputField field,
                      ActionButton label,
                      PushButton button,
                      CheckBoxField checkbox2,
                      TextInputField field2,
                      ActionButton label2) {
    this.algorithm = algorithm;
    this.checkbox = checkbox;
    this.field = field;
    this.label = label;
    this.button = button;
    this.checkbox2 = checkbox2;
    this.field2 = field2;
    this.label2 = label2;
  }

  /**
   * The checkbox state is stored on algorithm first; every enabled flag below follows from it.
   */
  public void itemStateChanged(ItemEvent e) {
    algorithm.useOwnAlgorithm = checkbox.isSelected();
    field.setEditable(algorithm.useOwnAlgorithm);
    field.setEnabled(algorithm.useOwnAlgorithm);
    label.setEnabled(algorithm.useOwnAlgorithm);
    // This button works the other way round: it is enabled only while the own algorithm is off.
    button.setEnabled(!algorithm.useOwnAlgorithm);
    checkbox2.setEnabled(algorithm.useOwnAlgorithm);
    // The second field and label need both the own algorithm and useOwnDirectory; useOwnDirectory
    // is only read here.
    field2.setEditable(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
    field2.setEnabled(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
    label2.setEnabled(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
  }
}
