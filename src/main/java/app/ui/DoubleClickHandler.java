/*
 * Turns a double click on a ListPanel's list into a row selection followed by an action event to
 * each of the panel's listeners.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickHandler extends MouseAdapter
{
    private ListPanel owner;

    DoubleClickHandler(ListPanel panel)
    {
        owner = panel;
    }

    public final void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() == 2)
        {
            // locationToIndex maps the click point to the nearest row, or -1 when the list is
            // empty; the index is then added to the selection.
            int index = owner.list.locationToIndex(e.getPoint());
            owner.setValue(index);
            // Each listener gets a fresh event with the list as its source, the mouse event's id,
            // the command "click" and the click's modifiers.
            for (int i = 0; i < owner.listeners.size(); ++i)
            {
                ActionListener el = (ActionListener)owner.listeners.elementAt(i);
                el.actionPerformed(new ActionEvent(owner.list
                                                 , e.getID()
                                                 , "click"
                                                 , e.getModifiers()));
            }
        }
    }
}
