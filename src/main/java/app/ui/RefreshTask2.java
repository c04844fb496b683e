/*
 * Job-thread task that first rebuilds the inspector's panel, then refreshes it; finish does
 * nothing.
 */
package app.ui;

final class RefreshTask2 extends Task
{
    private AttributeInspector owner;
    RefreshTask2(AttributeInspector owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void execute()
    {
        owner.rebuildPanel();
        owner.refresh();
    }
    
    @Override
    public final void finish()
    {
    }

}
