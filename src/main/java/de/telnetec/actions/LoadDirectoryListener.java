/*
 * Action listener for the class chooser button. The search path is the path field's text when both
 * the own-algorithm and own-directory flags are on; otherwise it is the plugin folder under the
 * install directory. It opens a ClassBrowser over that path for GraphAlgorithm classes. Once the
 * modal browser closes, it copies a confirmed name into the class field.
 */
package de.telnetec.actions;

import javax.swing.JDialog;
import javax.swing.JTextField;

import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class LoadDirectoryListener implements ActionListener {

  final AlgorithmAction owner;
  final JTextField pathField;
  final JDialog dialog;
  final JTextField classField;

  LoadDirectoryListener(AlgorithmAction owner,
      JTextField pathField, JDialog dialog,
      JTextField classField) {
    this.owner = owner;
    this.pathField = pathField;
    this.dialog = dialog;
    this.classField = classField;
  }

  public void actionPerformed(ActionEvent e) {
    String aPath;
    if (owner.useOwnAlgorithm && owner.useOwnDirectory) {
      aPath =pathField.getText();
    } else {
      aPath = Application.getInstallDir()+System.getProperty("file.separator")+"plugin";
    }
    File[] directory = new File[1];
    directory[0] = new File(aPath);
    // The cast holds because JDialog extends Dialog, so the browser is owned by the algorithm
    // dialog.
    ClassBrowser cb = new ClassBrowser((Dialog) dialog, directory,
        GraphAlgorithm.class);
    cb.pack();
    cb.setVisible(true);
    if (cb.isConfirmed()) {
      classField.setText(cb.getSelectedClass());
    }
  }

}
