/*
 * Moves the font combo one entry forward and stops at the last entry. The bound is the length of
 * FontControl's family list, from which chooseFont fills the combo.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects the next font family.
 */
final class NextFontListener implements ActionListener
{

    private ComboControl list;
    
    NextFontListener(ComboControl list)
    {
        this.list = list;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        int index = list.getSelectedIndex();
        // With 300 families, index 299 stays put; with nothing selected (-1) the combo moves to
        // index 0.
        if (index < FontControl.getFontFamilies().length - 1)
        {
            list.setSelectedIndex(index + 1);
        }
    }

}
