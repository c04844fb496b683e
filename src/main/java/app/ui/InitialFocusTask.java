/*
 * Job run for dispatcher previews that hooks the inspector to the context's dispatcher and port
 * without comparing against, or detaching, any previous ones, then refreshes.
 */
package app.ui;

final class InitialFocusTask extends AbstractJob
{
    private ApplicationWindowRef event;
    private DispatcherListener owner;
    InitialFocusTask(DispatcherListener inner, ApplicationWindowRef ref)
    {
        owner = inner;
        event = ref;
    }
    public final void execute ()
    {
        final de.telnetec.ports.Dispatcher d = event.getDispatcher();
        owner.inspector.attachData (d);
        d.construction.addView (owner.inspector);
        d.construction.addChangeListener (owner.inspector.listener);
        d.primaryMode.addObserver (owner.observer);
        // Pushes the current mode object into the inspector through a queued update.
        owner.observer.update (d.primaryMode, null);
        owner.inspector.dispatcher = d;
        new StringBuilder ("changed construction to: ").append (d).toString ();
        final de.telnetec.ports.ViewPort p = event.getPort();
        owner.inspector.attachData (p);
        owner.inspector.port = p;
        new StringBuilder ("current port changed to: ").append (p).toString ();
        owner.inspector.refresh ();
    }
}
