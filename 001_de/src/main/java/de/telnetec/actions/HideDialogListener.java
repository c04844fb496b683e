package de.telnetec.actions;

import app.replay.DialogFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogListener implements ActionListener {
  final DialogFrame dialog;
  final CreateGraphAlgorithm algorithm;

  HideDialogListener(CreateGraphAlgorithm algorithm, DialogFrame dialog) {
    this.algorithm = algorithm;
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    // Only the dialog is hidden here; algorithm is not touched.
    dialog.hide();
  }
}
