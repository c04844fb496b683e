/*
 * Job-thread task, queued by MainWindowListener when the window is activated, that calls the
 * inspector's updateFields; finish does nothing.
 */
package app.ui;

final class ActivateTask extends Task
{
    private AttributeInspector owner;
    ActivateTask(AttributeInspector owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void execute()
    {
        owner.updateFields();
    }
    
    @Override
    public final void finish()
    {
    }

}
