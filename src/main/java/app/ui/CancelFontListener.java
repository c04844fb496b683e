/*
 * Runs when Cancel is pressed in the font chooser. It puts the family shown when the dialog opened
 * back into the shared selection slot and hides the dialog, so chooseFont returns that family.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CancelFontListener implements ActionListener
{

    private String[] selection;
    private String initial;
    private JDialog dialog;
    
    CancelFontListener(String[] selection, String initial, JDialog dialog)
    {
        this.selection = selection;
        this.initial = initial;
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Undoes any change the combo listener wrote into the shared slot while the dialog was
        // open.
        selection[0] = initial;
        dialog.setVisible(false);
    }

}
