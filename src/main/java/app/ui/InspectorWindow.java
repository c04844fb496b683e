/*
 * Single inspector window that shows attributes of the application, the current dispatcher, the
 * view port and selected elements by attaching and detaching them as data sources. Showing
 * schedules a RefreshTask that attaches the application and registers the dispatcher listener,
 * whose jobs then attach the dispatcher and port. Selection changes attach new elements and detach
 * removed ones before refreshing, and closing detaches the sources and unregisters the listener.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.api.ViewListener;
import de.telnetec.geometry.PGElement;

import java.util.Collection;
import java.util.Iterator;

public final class InspectorWindow extends AttributeInspector implements ViewListener
{

    /**
     * Created lazily by show or ShowInspectorRunnable.
     */
    static InspectorWindow instance;
    static final SharedErrorLog LOG=SharedErrorLog.getInstance();
    de.telnetec.ports.ViewPort port;
    de.telnetec.ports.Dispatcher dispatcher;
    Application application;
    MainWindow mainWindow;
    DispatcherListener dispatcherListener = new DispatcherListener(this, (byte) 0);
    private static final int ACTIVATORS[] = {
            0, 1, 2, 3, 6, 13, 11, 12, 14, 4, 20, 15,
    };
    public InspectorWindow (final Application app)
    {
        super(ACTIVATORS, "inspector");
       this.application = app;
    }

    protected final void createEditor (final ControlBinding c, final AttributeRegistry attrs, final AttributeKey a)
    {
        // Each editor's actions are routed through this window's current dispatcher.
        c.addListener (new InspectorCallback(this, attrs, a));
    }

    protected final void scheduleUpdate ()
    {
        LayoutHelper.runOnJobThread (new RefreshTask(this));
        super.scheduleUpdate ();
    }

    public final void selectionChanged (final Collection o, final Collection n, final Collection removed)
    {
        // Elements of n and removed must be PGElement; the old collection o is not used.
        for (final Iterator j = n.iterator (); j.hasNext ();)
        {
            final PGElement e = (PGElement) j.next ();
            attachData (e);
        }
        for (final Iterator j = removed.iterator (); j.hasNext ();)
        {
            final PGElement e = (PGElement) j.next ();

            detachData (e);
        }
        refresh ();
    }

    public final void viewRemoved (final Collection o, final Collection n, final Collection removed)
    {
        // A removal from the view is handled the same way as a selection change.
        selectionChanged (o, n, removed);
    }

    public static void show ()
    {
        // Creates the instance lazily; each call schedules another RefreshTask whether or not the
        // window was already shown.
        if (instance == null)
        {
            instance = new InspectorWindow(Application.getInstance ());
        }
        instance.scheduleUpdate ();
    }
    public static boolean isShowing ()
    {
        if (instance == null || !instance.container.isShowing())
            return false;
        return true;
    }
    public static void hide ()
    {
        if (instance != null)
        {
            instance.close ();
        }
    }
    protected final void close ()
    {
        // Detaches before the fields are cleared below; dispatcher and port may already be null
        // here.
        detachData (dispatcher);
        detachData (port);
        detachData (application);
        if (dispatcher != null)
            dispatcher.construction.removeView (this);
        application.removeDispatcherListener (dispatcherListener);
        dispatcher = null;
        port = null;
        super.close ();
    }
    public static void showAt (final Application app, final int newPage)
    {
        // Runs on the AWT thread, creating the instance if needed and then selecting the given
        // page.
        LayoutHelper.invokeOnAwt (new ShowInspectorRunnable(app, newPage));
    }

    /**
     * Enables or disables the inspector's window, e.g. while a modal dialog is open.
     */
    public static void setEnabled (final boolean enabled)
    {
        if (instance != null)
        {
            instance.container.setEnabled (enabled);
        }
    }
}
