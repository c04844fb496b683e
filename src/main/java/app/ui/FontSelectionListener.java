/*
 * For each combo item event, shows the item's family in the preview at 18 pt plain. It records the
 * family as the dialog's current selection and repacks the dialog to fit the new preview.
 */
package app.ui;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JDialog;

final class FontSelectionListener implements ItemListener
{

    private TextInput preview;
    private String[] selection;
    private JDialog dialog;
    
    FontSelectionListener(TextInput preview, String[] selection, 
        JDialog dialog)
    {
        this.preview = preview;
        this.selection = selection;
        this.dialog = dialog;
    }
    
    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        // The event state is not checked; when the combo fires a deselect followed by a select,
        // the selected family is written last and wins.
        preview.setFont(new Font((String) e.getItem(), Font.PLAIN, 18));
        selection[0] = (String) e.getItem();
        dialog.pack();
    }

}
