/*
 * Queued job that drops the inspector's link to its dispatcher and port: it unregisters the
 * inspector from the old construction and mode, detaches the held data, clears both references and
 * refreshes.
 */
package app.ui;

final class ClearFocusTask extends AbstractJob
{
    private DispatcherListener owner;
    ClearFocusTask(DispatcherListener listener)
    {
        owner = listener;
    }
    /**
     * Tears down the same registrations FocusChangeTask makes. The fields are cleared even when
     * the construction was already null.
     */
    public final void execute ()
    {
        if (owner.inspector.dispatcher != null
                && owner.inspector.dispatcher.construction != null)
        {
            owner.inspector.dispatcher.construction.removeView (owner.inspector);
            owner.inspector.dispatcher.construction.removeChangeListener (owner.inspector.listener);
            owner.inspector.dispatcher.primaryMode.deleteObserver (owner.observer);
            // The holder attached for the current mode is detached only when one was recorded.
            if (owner.observer.current != null)
                owner.observer.owner.inspector.detachData (owner.observer.current);
            owner.inspector.detachData (owner.inspector.dispatcher);
        }
        owner.inspector.dispatcher = null;
        if (owner.inspector.port != null)
            owner.inspector.detachData (owner.inspector.port);
        owner.inspector.port = null;
        // The refresh runs after both references are cleared.
        owner.inspector.refresh ();
    }
}
