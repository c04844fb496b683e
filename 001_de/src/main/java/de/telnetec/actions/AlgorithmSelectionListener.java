package de.telnetec.actions;

import app.replay.Button;
import app.replay.CheckBox;
import app.replay.InputField;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AlgorithmSelectionListener implements ItemListener {

  final CreateGraphAlgorithm owner;
  final CheckBox ownAlgorithmBox;
  final InputField directoryField;
  final Button chooseButton;

  AlgorithmSelectionListener(CreateGraphAlgorithm owner,
      CheckBox box, InputField directoryField, Button b) {
    this.owner = owner;
    this.ownAlgorithmBox = box;
    this.directoryField = directoryField;
    this.chooseButton = b;
  }

  /**
   * The box passed in is the directory checkbox at the call site. This updates useOwnDirectory
   * only. The path controls are enabled only when the external algorithm is also chosen.
   */
  public void itemStateChanged(ItemEvent e) {
    owner.useOwnDirectory = ownAlgorithmBox.isChecked();
    directoryField.setEditable(owner.useOwnAlgorithm && owner.useOwnDirectory);
    directoryField.setEnabled(owner.useOwnAlgorithm && owner.useOwnDirectory);
    chooseButton.setEnabled(owner.useOwnAlgorithm && owner.useOwnDirectory);
  }
  
}
