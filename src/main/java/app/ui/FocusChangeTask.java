/*
 * Job that moves the inspector to a new window context in three independent steps: the dispatcher,
 * the view port and the main window. Each step acts only when the new object differs from the one
 * stored on the inspector, and the inspector is refreshed at the end in every case.
 */
package app.ui;

final class FocusChangeTask extends AbstractJob
{
    private ApplicationWindowRef event;
    private DispatcherListener owner;
    FocusChangeTask(DispatcherListener inner, ApplicationWindowRef ref)
    {
        owner = inner;
        event = ref;
    }
    public final void execute ()
    {
        final de.telnetec.ports.Dispatcher d = event.getDispatcher();
        System.out.println("Current Dispatcher is " + owner.inspector.dispatcher);
        System.out.println("Construction focus changed to " + d);
        if (d != owner.inspector.dispatcher)
        {
            // The new dispatcher is attached and hooked up before the old one is unhooked. The
            // observer is updated at once so that the current mode object gets attached.
            owner.inspector.attachData (d);
            d.construction.addView (owner.inspector);
            d.construction.addChangeListener (owner.inspector.listener);
            d.primaryMode.addObserver (owner.observer);
            owner.observer.update (d.primaryMode, null);
            // If the old dispatcher is null or has no construction, nothing is unhooked, and it is
            // not detached either.
            if (owner.inspector.dispatcher != null
                    && owner.inspector.dispatcher.construction != null)
            {
                owner.inspector.dispatcher.construction.removeView (owner.inspector);
                owner.inspector.dispatcher.construction.removeChangeListener (owner.inspector.listener);
                owner.inspector.dispatcher.primaryMode.deleteObserver (owner.observer);
                // observer.update only queues a task, so current may still be the old dispatcher's
                // holder at this point.
                if (owner.observer.current != null)
                    owner.observer.owner.inspector.detachData (owner.observer.current);
                owner.inspector.detachData (owner.inspector.dispatcher);
            }
            // Stored only after the swap, so the checks above compare against the old dispatcher.
            owner.inspector.dispatcher = d;
            new StringBuilder ("changed construction to: ").append (d).toString ();
        }
        final de.telnetec.ports.ViewPort p = event.getPort();
        if (p != owner.inspector.port)
        {
            // Same attach-before-detach order for the port; a null old port is skipped.
            owner.inspector.attachData (p);
            if (owner.inspector.port != null)
                owner.inspector.detachData (owner.inspector.port);
            owner.inspector.port = p;
            new StringBuilder ("current port changed to: ").append (p).toString ();
        }
        final MainWindow window = event.getMainWindow();
        if (window != owner.inspector.mainWindow)
        {
            // onInit runs before mainWindow is updated, so it still sees the previous window.
            owner.inspector.onInit ();
            owner.inspector.mainWindow = window;
        }
        owner.inspector.refresh ();
    }
}
