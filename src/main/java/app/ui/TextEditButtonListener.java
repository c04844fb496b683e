/*
 * Listener for the "..." button beside a text-edit field. It opens a one-line prompt seeded with
 * the field text and, unless the prompt returns null, replaces the field text and clears its
 * highlights.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextEditButtonListener implements ActionListener
{
    private StringAttribute attribute;
    private HighlightableTextInput textField;
    TextEditButtonListener(FieldEditorBuilder outer, StringAttribute attr, HighlightableTextInput inner)
    {
        attribute = attr;
        textField = inner;
    }
    public final void actionPerformed (final ActionEvent e)
    {
        // The prompt starts from the title label's text and the field's current text.
        final TextInput tc = (TextInput) AttributeInspector.titleLabelFor(attribute);
        final String value = Dialogs.promptLine (Messages.getString ("extendedtexteditor"),
                tc.getText (), textField.getText ());
        // A null result leaves the text and highlights unchanged.
        if (value != null)
        {
            textField.setText (value);
            textField.removeHighlights ();
        }
    }
}
