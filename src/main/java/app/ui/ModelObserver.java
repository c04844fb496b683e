/*
 * On every Observable notification, ignoring both arguments, queues a new RefreshTask2 so the
 * inspector rebuilds and refreshes on the job thread.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

import de.telnetec.ports.Dispatcher;

final class ModelObserver implements Observer
{
    private AttributeInspector owner;
    
    ModelObserver(AttributeInspector owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void update(Observable o, Object arg)
    {
        RefreshTask2 r = new RefreshTask2(owner);
        Dispatcher.displayUpdater.runOnJobThread(r);
    }
}
