package de.telnetec.actions;

import app.ui.QuikCheckBox;
import app.ui.ValueControl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

class ToggleStateListener implements ItemListener {
  final QuikCheckBox checkbox;
  final JTextField field;
  final JButton label;
  final ValueControl button;
  final QuikCheckBox checkbox2;
  final JTextField field2;
  final JButton label2;
  final AlgorithmAction algorithm;

  ToggleStateListener(AlgorithmAction algorithm,
                      QuikCheckBox checkbox,
                      JTextField field,
                      JButton label,
                      ValueControl button,
                      QuikCheckBox checkbox2,
                      JTextField field2,
                      JButton label2) {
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
