/*
 * Observer that, on each change of the observed mode, queues a ConstructionUpdateTask on the
 * display updater; current remembers the holder attached to the inspector.
 */
package app.ui;

import java.util.Observable;
import java.util.Observer;

final class ConstructionObserver implements Observer
{
    ConstructionObserver(DispatcherListener owner)
    {
        this.owner = owner;
    }

    final DispatcherListener owner;
    AttributeHolder current;
    public final void update (final Observable source, final Object arg)
    {
        de.telnetec.ports.Dispatcher.displayUpdater.enqueue (new ConstructionUpdateTask(this, source));
    }


}
