/*
 * Forwards combo-box action events to each of the combo's callbacks, passing the combo's binding
 * value.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionNotifier implements ActionListener
{
    private BaseComboBox combo;
    SelectionNotifier(BaseComboBox s)
    {
        combo = s;
    }
    
    public final void actionPerformed(ActionEvent ae)
    {
        // While the combo is marked as updating, its own programmatic changes do not reach the
        // callbacks.
        if (combo.updating) //guard
            return;
        
        ActionCallback el;
        for (int i = 0; i < combo.callbacks.size(); i++)
        {
            el = (ActionCallback) combo.callbacks.elementAt(i);
            el.onAction(combo.binding,false,null);
        }
    }
}
