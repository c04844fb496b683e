/*
 * Lets the user pick a file or directory for a classpath and writes its path into the text field.
 * The chooser starts at the field's current text, offers only the ClasspathFileFilter, and runs
 * modal over the dialog.
 */
package de.telnetec.actions;

import javax.swing.JDialog;
import javax.swing.JTextField;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

class ClasspathChooserListener implements ActionListener {
  final JTextField pathField;
  final JDialog dialog;
  final AlgorithmAction algorithm;

  ClasspathChooserListener(AlgorithmAction algorithm,
                           JTextField pathField,
                           JDialog dialog) {
    this.algorithm = algorithm;
    this.pathField = pathField;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    JFileChooser jfc = new JFileChooser(pathField.getText());
    FileFilter jarFilter = new ClasspathFileFilter(this);
    jfc.setFileFilter(jarFilter);
    jfc.setAcceptAllFileFilterUsed(false);
    jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    jfc.setDialogTitle("Choose classpath");
    int returnVal = jfc.showDialog((Dialog) dialog, "Choose");
    // Cancel or an error leaves the field as it was; only an approved choice replaces its text.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      pathField.setText(jfc.getSelectedFile().getPath());
    }
  }
}
