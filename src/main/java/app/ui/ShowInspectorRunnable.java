/*
 * Runnable for the AWT thread that creates the inspector if it is absent, schedules its update and
 * then selects the requested page slot.
 */
package app.ui;

import de.telnetec.Application;

final class ShowInspectorRunnable implements Runnable
{
    private int page;
    private Application application;
    ShowInspectorRunnable(Application app, int pageIndex)
    {
        application = app;
        page = pageIndex;
    }
    public final void run ()
    {
        if (InspectorWindow.instance == null)
        {
            InspectorWindow.instance = new InspectorWindow(application);
        }
        System.out.println ("Showing Inspector");
        InspectorWindow.instance.scheduleUpdate ();
        System.out.println ("Back from Show");

        // The page is selected only after the update has been scheduled.
        InspectorWindow.instance.selectSlot(page);
    }
}
