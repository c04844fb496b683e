/*
 * Job that attaches the application to the inspector and registers the inspector's dispatcher
 * listener with it.
 */
package app.ui;

final class RefreshTask extends AbstractJob
{
    private InspectorWindow inspector;
    RefreshTask(InspectorWindow window)
    {
        inspector = window;
    }
    public final void execute ()
    {
        inspector.attachData(inspector.application);
        inspector.application.addDispatcherListener(inspector.dispatcherListener);
    }
}
