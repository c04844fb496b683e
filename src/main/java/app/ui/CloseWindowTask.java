/*
 * Job queued by MainWindowListener.windowClosing; it closes the inspector it reaches through the
 * listener's owner field.
 */
package app.ui;

final class CloseWindowTask extends AbstractJob
{
    private MainWindowListener listener;
    
    CloseWindowTask(MainWindowListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void execute()
    {
        listener.owner.close();
    }
}
