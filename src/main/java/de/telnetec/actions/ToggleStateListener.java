/*
 * Keeps the class and directory controls in step with the own-algorithm checkbox. Each change of
 * the box stores its state in the algorithm's useOwnAlgorithm, then enables or disables the
 * dependent fields, buttons and list from that stored flag.
 */
package de.telnetec.actions;

import app.ui.QuikCheckBox;
import app.ui.ValueControl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

class ToggleStateListener implements ItemListener {
  final QuikCheckBox ownAlgorithmBox;
  final JTextField classField;
  final JButton classButton;
  final ValueControl algorithmList;
  final QuikCheckBox ownDirectoryBox;
  final JTextField directoryField;
  final JButton directoryButton;
  final AlgorithmAction algorithm;

  ToggleStateListener(AlgorithmAction algorithm,
                      QuikCheckBox ownAlgorithmBox,
                      JTextField classField,
                      JButton classButton,
                      ValueControl algorithmList,
                      QuikCheckBox ownDirectoryBox,
                      JTextField directoryField,
                      JButton directoryButton) {
    this.algorithm = algorithm;
    this.ownAlgorithmBox = ownAlgorithmBox;
    this.classField = classField;
    this.classButton = classButton;
    this.algorithmList = algorithmList;
    this.ownDirectoryBox = ownDirectoryBox;
    this.directoryField = directoryField;
    this.directoryButton = directoryButton;
  }

  public void itemStateChanged(ItemEvent e) {
    // Written first because every following line reads the new value from this field, not from the
    // box.
    algorithm.useOwnAlgorithm = ownAlgorithmBox.isSelected();
    // For a checked box with useOwnDirectory false, the class field and button turn on, the list
    // turns off, the directory box is enabled, and the directory field and button stay off.
    classField.setEditable(algorithm.useOwnAlgorithm);
    classField.setEnabled(algorithm.useOwnAlgorithm);
    classButton.setEnabled(algorithm.useOwnAlgorithm);
    // This list works the other way round: it is enabled only while the own algorithm is off.
    algorithmList.setEnabled(!algorithm.useOwnAlgorithm);
    ownDirectoryBox.setEnabled(algorithm.useOwnAlgorithm);
    // The directory field and button need both the own algorithm and useOwnDirectory; useOwnDirectory
    // is only read here.
    directoryField.setEditable(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
    directoryField.setEnabled(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
    directoryButton.setEnabled(algorithm.useOwnAlgorithm && algorithm.useOwnDirectory);
  }
}
