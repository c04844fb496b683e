/*
 * Applies a text field's content to its MultiAddParameter whenever the field fires an action
 * event; MultiAddFocusListener does the same when focus is lost.
 */
package de.telnetec.modes;

import app.ui.ActionableTextInput;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MultiAddActionListener implements ActionListener {
   final ActionableTextInput target;

   final MultiAddParameter parameter;

   MultiAddActionListener(MultiAddParameter parameter, ActionableTextInput parameterField) {
      this.parameter = parameter;
      this.target = parameterField;
   }

   public void actionPerformed(ActionEvent e) {
      parameter.applyTextField(target);
   }
}
