/*
 * Declares a widget that fires action events and carries a tooltip, an action command, a label, an
 * enabled state and an array of command actions.
 */
package app.ui;

import de.telnetec.actions.CommandAction;

import java.awt.event.ActionListener;

public interface ActionControl extends Widget
{
    void setToolTipText(String text);
    void setActionCommand(String command);
    
    void addActionListener(ActionListener listener);

    String getLabel();
    
    void setEnabled(boolean enabled);

	void setActions(CommandAction[] actions);
}
