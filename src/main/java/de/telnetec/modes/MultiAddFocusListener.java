/*
 * Applies a text field's content to its MultiAddParameter when the field loses focus, so edits are
 * taken over even without an action event.
 */
package de.telnetec.modes;

import app.ui.ActionableTextInput;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class MultiAddFocusListener extends FocusAdapter {
         final MultiAddParameter parameter;

         final ActionableTextInput element;

         MultiAddFocusListener(MultiAddParameter parameter, ActionableTextInput parameterField) {
            this.parameter = parameter;
            this.element = parameterField;
         }

         @Override
         public void focusLost(FocusEvent e) {
            parameter.applyTextField(element);
         }
      }
