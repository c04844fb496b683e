/*
 * Ordered list of AttributeListeners that forwards refresh and changed(key) to each listener in
 * the order added. Duplicates are kept, so a listener added twice is called twice, and remove
 * drops only its first entry. Adding or removing during a notify loop can make the iterator throw
 * ConcurrentModificationException.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import de.telnetec.geometry.AttributeListener;

public final class ListenerList
{
    private ArrayList listeners;

    {
        // Initial capacity of five; the list still grows beyond that.
        listeners = new ArrayList(5);
    }


    public final void addListener(AttributeListener l)
    {
        listeners.add(l);
    }

    public final void removeListener(AttributeListener l)
    {
        listeners.remove(l);
    }

    public final void notifyRefresh()
    {
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            AttributeListener element = (AttributeListener) iter.next();
            element.refresh();
        }
    }

    public final void notifyChanged(AttributeKey key)
    {
        for (Iterator iter = listeners.iterator(); iter.hasNext();)
        {
            AttributeListener element = (AttributeListener) iter.next();
            element.changed(key);
        }
    }

    public final void clear()
    {
        listeners.clear();
    }
}
