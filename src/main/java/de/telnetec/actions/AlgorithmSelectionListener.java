/*
 * Item listener for the own-directory check box. It copies the box state into the owner's
 * useOwnDirectory. It then enables the directory field and choose button only while the owner's
 * useOwnAlgorithm and useOwnDirectory are both true.
 */
package de.telnetec.actions;

import app.ui.QuikCheckBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JTextField;

class AlgorithmSelectionListener implements ItemListener {

  final AlgorithmAction owner;
  final QuikCheckBox ownDirectoryBox;
  final JTextField directoryField;
  final JButton chooseButton;

  AlgorithmSelectionListener(AlgorithmAction owner,
      QuikCheckBox box, JTextField directoryField, JButton b) {
    this.owner = owner;
    this.ownDirectoryBox = box;
    this.directoryField = directoryField;
    this.chooseButton = b;
  }

  public void itemStateChanged(ItemEvent e) {
    owner.useOwnDirectory = ownDirectoryBox.isChecked();
    // Example: with the external-algorithm flag off, checking this box still leaves all three
    // controls disabled.
    directoryField.setEditable(owner.useOwnAlgorithm && owner.useOwnDirectory);
    directoryField.setEnabled(owner.useOwnAlgorithm && owner.useOwnDirectory);
    chooseButton.setEnabled(owner.useOwnAlgorithm && owner.useOwnDirectory);
  }
  
}
