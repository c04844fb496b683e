/*
 * Follows which window context the inspector tracks: a null context hides the inspector container,
 * otherwise the container is shown and a focus change is scheduled on the job thread. Previews and
 * clears also run as jobs.
 */
package app.ui;

import de.telnetec.ports.WindowContextListener;

final class DispatcherListener implements WindowContextListener
{
    ConstructionObserver observer;
    final InspectorWindow inspector;
    private DispatcherListener(InspectorWindow window)
    {              inspector = window;

        observer = new ConstructionObserver(this);
    }
    public final void contextChanged (final ApplicationWindowRef ref)
    {
        if (ref == null)
        {
            inspector.container.setVisible (false);
        } else
        {
            if (!inspector.container.isShowing ())
            {
                inspector.container.setVisible (true);
            }
            LayoutHelper.runOnJobThread (new FocusChangeTask(this, ref));
        }
    }
    public final void onDispatcherPreview (final ApplicationWindowRef ref)
    {
        LayoutHelper.runOnJobThread (new InitialFocusTask(this, ref));
    }
    public final void contextCleared ()
    {
        LayoutHelper.runOnJobThread (new ClearFocusTask(this));
    }
    /**
     * Package-visible constructor; the byte argument is ignored and only selects this overload.
     */
    DispatcherListener(InspectorWindow window, byte unused)
    {
        this(window);
    }
}
