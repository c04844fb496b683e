/*
 * Handles the OK button of the algorithm chooser dialog. It copies the class and directory texts
 * into the owning action, hides the dialog and sets accepted, so the owner can tell OK apart from
 * cancel or close.
 */
package de.telnetec.actions;

import javax.swing.JDialog;
import javax.swing.JTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

  final AlgorithmAction owner;
  final JTextField classField;
  final JTextField directoryField;
  final JDialog dialog;

  OkListener(AlgorithmAction owner, JTextField classField,
      JTextField directoryField, JDialog dialog) {
    this.owner = owner;
    this.classField = classField;
    this.directoryField = directoryField;
    this.dialog = dialog;
  }

  /**
   * perform reads these fields once the modal show() returns, so both texts are copied here.
   */
  public void actionPerformed(ActionEvent e) {
    // The texts are copied exactly as typed, empty ones included. No check is made here.
    owner.defaultAlgorithm = classField.getText();
    owner.userDirectory = directoryField.getText();
    dialog.hide();
    owner.accepted = true;
  }

}
