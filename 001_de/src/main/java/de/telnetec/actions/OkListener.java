package de.telnetec.actions;

import app.replay.InputField;
import app.replay.OptionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

  final CreateGraphAlgorithm owner;
  final InputField classField;
  final InputField directoryField;
  final OptionDialog dialog;

  OkListener(CreateGraphAlgorithm owner, InputField classField,
      InputField directoryField, OptionDialog dialog) {
    this.owner = owner;
    this.classField = classField;
    this.directoryField = directoryField;
    this.dialog = dialog;
  }

  /**
   * perform reads these fields once the modal show() returns, so both texts are copied here.
   */
  public void actionPerformed(ActionEvent e) {
    owner.algorithmClassName = classField.getText();
    owner.userDirectory = directoryField.getText();
    dialog.hide();
    owner.confirmed = true;
  }

}
