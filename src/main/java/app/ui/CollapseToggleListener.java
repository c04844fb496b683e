/*
 * When the collapse toggle is clicked, stores the toggle's selected state in Preferences under the
 * key plus ".collapsed". It then queues a RefreshTask2 on the job thread so the inspector rebuilds
 * its panel with the new state.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import de.telnetec.ports.Dispatcher;

final class CollapseToggleListener implements ActionListener
{
    private String key;
    private JToggleButton toggle;
    private AttributeInspector owner;

    CollapseToggleListener(AttributeInspector owner, String key,
                           JToggleButton toggle)
    {
        this.owner = owner;
        this.key = key;
        this.toggle = toggle;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // For a key "x" the flag is stored as "x.collapsed"; it is true while the toggle is
        // selected.
        Preferences.setBoolean(key + ".collapsed", toggle.getModel().isSelected());
        Dispatcher.displayUpdater.runOnJobThread(new RefreshTask2(owner));
    }
}
