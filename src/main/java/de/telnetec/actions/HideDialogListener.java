/*
 * Hides the given dialog whenever an action fires; the algorithm reference is stored but not read
 * here.
 */
package de.telnetec.actions;

import javax.swing.JDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogListener implements ActionListener {
  final JDialog dialog;
  final AlgorithmAction algorithm;

  HideDialogListener(AlgorithmAction algorithm, JDialog dialog) {
    this.algorithm = algorithm;
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    dialog.hide();
  }
}
