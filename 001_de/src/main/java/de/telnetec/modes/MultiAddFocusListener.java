package de.telnetec.modes;

import core.ParameterField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Applies the field when it loses focus, so a value typed without pressing Enter still takes
 * effect. It pairs with MultiAddActionListener.
 */
class MultiAddFocusListener extends FocusAdapter {
         final MultiAddParameter parameter;

         final ParameterField element;

         MultiAddFocusListener(MultiAddParameter parameter, ParameterField parameterField) {
            this.parameter = parameter;
            this.element = parameterField;
         }

         @Override
         public void focusLost(FocusEvent e) {
            parameter.applyTextField(element);
         }
      }
