/*
 * The button is enabled unless the value is null or Boolean.FALSE, and each click calls every
 * callback with a fresh Value, no keys and no selection.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Binds an action control whose enabled state follows the attribute value.
 *
 */
public final class ButtonEnabler implements ControlBinding, ActionListener
{
    private ArrayList listeners = new ArrayList();
    private ActionControl button;
    public ButtonEnabler(final ActionControl b)
    {
        button = b;
    }
    public final void addListener (final ActionCallback a)
    {
        listeners.add (a);
        // Hooks itself to the button only on the first callback, so each click is handled once.
        if (listeners.size () == 1)
            button.addActionListener (this);
    }
    public final void setEnabledState (final Object value)
    {
        // Boolean.TRUE or any non-Boolean object enables the button.
        button.setEnabled (value != null && !(value.equals (Boolean.FALSE)));
    }
    public final void actionPerformed (final ActionEvent e)
    {
        for (final Iterator j = listeners.iterator (); j.hasNext ();)
        {
            final ActionCallback a = (ActionCallback) j.next ();
            a.onAction (new Value(), false, null);
        }
    }
}
