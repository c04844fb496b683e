/*
 * Passes the bound value of a QuikComboBox to each of its registered callbacks when an action
 * fires. If the selected entry is the "other font" label, it first opens a font chooser. It then
 * sends the chosen name as the value and schedules a job that refreshes all messages.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a combo selection to every callback in combo.callbacks.
 */
final class FontChangeListener implements ActionListener {
    private QuikComboBox combo;

    FontChangeListener(QuikComboBox self)
    {
        this.combo = self;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        // No callback runs while the combo's updating flag is set.
        if (combo.updating)
            return;
        
        String fontName;
        Value value = combo.binding;
        if (combo.getSelectedItem().equals(FontControl.OTHER_FONT_LABEL)) {
            fontName = FontControl.chooseFont("SansSerif");
            // The chosen name replaces the value only for this dispatch; combo.binding itself is
            // left unchanged.
            value = new StringValue(fontName);
            Dispatcher.displayUpdater.schedule(new FontUpdateAction(this));
        }

        for (int i = 0; i < combo.callbacks.size(); i++) {
            ActionCallback cb = (ActionCallback) combo.callbacks.elementAt(i);
            cb.onAction(value, false, null);
        }
    }
}
