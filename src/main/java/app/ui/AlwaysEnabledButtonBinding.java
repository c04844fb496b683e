/*
 * Binds an action control that stays enabled whatever the attribute value is. On each click it
 * starts autosave on the active window's dispatcher, then calls every registered callback, in the
 * order they were added, with an empty string value, no keys down and no selection.
 */
package app.ui;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

public final class AlwaysEnabledButtonBinding implements ControlBinding, ActionListener
{
    private ArrayList listeners = new ArrayList();
    private ActionControl button;
    public AlwaysEnabledButtonBinding(final ActionControl b, final String path)
    {
        button = b;
    }
    public final void addListener (final ActionCallback a)
    {
        listeners.add (a);
        // Registers itself on the button only when the first callback arrives, so one click runs
        // the loop once however many callbacks are added.
        if (listeners.size () == 1)
            button.addActionListener (this);
    }
    public final void setEnabledState (final Object value)
    {
        button.setEnabled (true);
    }
    public final void actionPerformed (final ActionEvent e)
    {
        final Application app = Application.getInstance ();
        final de.telnetec.ports.Dispatcher disp = app.getActiveWindow().getDispatcher();
        disp.startAutosave ();
        for (final Iterator j = listeners.iterator (); j.hasNext ();)
        {
            final ActionCallback a = (ActionCallback) j.next ();
            a.onAction (new StringValue(""), false, null);
        }
    }
}
