/*
 * Moves the font combo one entry back and stops at index 0.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects the previous font family.
 */
final class PreviousFontListener implements ActionListener
{
    private ComboControl list;
    PreviousFontListener(ComboControl list)
    {
        this.list = list;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        int index = list.getSelectedIndex();
        // At index 0, or with nothing selected (-1), the selection is left unchanged.
        if (index > 0)
        {
            list.setSelectedIndex(index - 1);
        }
    }
}
