/*
 * Job that detaches the previously current holder from the inspector, attaches the source mode's
 * current object in its place and refreshes. The source must be a ModeObservable, and its current
 * object must be an AttributeHolder.
 */
package app.ui;

import java.util.Observable;

final class ConstructionUpdateTask extends AbstractJob
{
    private Observable source;
    private ConstructionObserver observer;
    ConstructionUpdateTask(ConstructionObserver inner, Observable observable)
    {
        observer = inner;
        source = observable;
    }
    public final void execute ()
    {
        if (observer.current != null)
            observer.owner.inspector.detachData (observer.current);
        observer.current = (AttributeHolder) ((ModeObservable) source).getCurrent();
        observer.owner.inspector.attachData (observer.current);
        observer.owner.inspector.refresh ();
    }
}
