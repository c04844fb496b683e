package de.telnetec.modes;

import core.ParameterField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the field on an action event, the Enter counterpart of MultiAddFocusListener.
 */
class MultiAddActionListener implements ActionListener {
   final ParameterField target;

   final MultiAddParameter parameter;

   MultiAddActionListener(MultiAddParameter parameter, ParameterField parameterField) {
      this.parameter = parameter;
      this.target = parameterField;
   }

   public void actionPerformed(ActionEvent e) {
      parameter.applyTextField(target);
   }
}
