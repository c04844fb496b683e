package app.ui;

/**
 * Sends one control's edits for one attribute to the display updater of the focused dispatcher.
 */
final class InspectorCallback implements ActionCallback
{
    private AttributeRegistry attribute;
    private AttributeKey element;
    private InspectorWindow inspector;
    InspectorCallback(InspectorWindow window, AttributeRegistry a, AttributeKey b)
    {
        inspector = window;
        attribute = a;
        element = b;
    }
    public final void onAction (final Value value, final boolean keys, final Object anObject)
    {
        // With no focused dispatcher (before focus or after close), the edit is discarded instead
        // of queued.
        if (inspector.dispatcher != null)
            de.telnetec.ports.Dispatcher.displayUpdater.enqueue (UpdateJob.create(
                    attribute, element, value, keys, anObject,
                    inspector.dispatcher, inspector.listener));
    }
}
