/*
 * Label provider that reads the text input on every getLabel call, so the label follows later
 * edits; it also keeps the MultiAddParameter.
 */
package de.telnetec.modes;

import app.ui.TextInput;
import app.replay.TextProvider;

class TextFieldLabel extends TextProvider {
    final TextInput textField;
    final MultiAddParameter parameter;


    TextFieldLabel(MultiAddParameter parameter, TextInput textField) {
        super();
        this.parameter = parameter;
        this.textField = textField;
    }

    @Override
    public String getLabel() {
        return textField.getText();
    }
}
