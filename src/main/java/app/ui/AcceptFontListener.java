/*
 * Runs when OK is pressed in the font chooser. It puts the chosen family first in the
 * ";"-separated favorites preference and keeps up to nine other distinct, non-empty entries in
 * their old order. It then saves the list and hides the dialog. The chosen family is read from the
 * one-element selection array that the dialog's other listeners also write.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class AcceptFontListener implements ActionListener
{

    /**
     * One-element array shared with chooseFont and the other font listeners; slot 0 holds the
     * current choice.
     */
    private String[] selection;
    private JDialog dialog;
    
    AcceptFontListener(String[] selection, JDialog dialog)
    {
        this.selection = selection;
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        final String DEFAULT_PREFS =  ";SansSerif;Serif;Monospaced;";
        String string = Preferences.getStringOrDefault("cinderella.fontfavorites", 
            DEFAULT_PREFS);
        System.out.println("string = " + string);
        // Limit 0 drops trailing empty strings, but the leading ";" still gives an empty first
        // element, which the length check skips. For example, ";Serif;Arial;" with "Arial" chosen
        // splits to ["", "Serif", "Arial"] and the result is ";Arial;Serif;".
        String[] favorites = string.split(";", 0);
        StringBuffer buffer = new StringBuffer(";");
        buffer.append(selection[0]);
        buffer.append(";");
        int count = 0;
        for (int i = 0, l = favorites.length; i < l; i++)
        {
            String font = favorites[i];
            if (font.length() <= 0)
            {
                continue;
            }

            // Skipped because the chosen family was already written first, so it never appears
            // twice.
            if (font.equals(selection[0]))
            {
                continue;
            }

            count++;
            buffer.append(font);
            buffer.append(";");
            // Caps the kept entries at nine besides the chosen one, so at most ten families are
            // stored.
            if (count == 9)
            {
                break;
            }
        }

        Preferences.setString("cinderella.fontfavorites", buffer.toString());
        dialog.setVisible(false);
    }
    
}
