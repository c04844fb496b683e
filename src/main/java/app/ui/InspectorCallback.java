/*
 * Callback that turns an editor action into an UpdateJob for its registry and key and queues it on
 * the display updater; actions are dropped while the inspector has no dispatcher.
 */
package app.ui;

final class InspectorCallback implements ActionCallback
{
    private AttributeRegistry registry;
    private AttributeKey key;
    private InspectorWindow inspector;
    InspectorCallback(InspectorWindow window, AttributeRegistry registry, AttributeKey key)
    {
        inspector = window;
        this.registry = registry;
        this.key = key;
    }
    public final void onAction (final Value value, final boolean keys, final Object anObject)
    {
        if (inspector.dispatcher != null)
            de.telnetec.ports.Dispatcher.displayUpdater.enqueue (UpdateJob.create(
                    registry, key, value, keys, anObject,
                    inspector.dispatcher, inspector.listener));
    }
}
