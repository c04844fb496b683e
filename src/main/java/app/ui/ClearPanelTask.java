/*
 * Runnable that removes every component from the inspector's centerPanel.
 */
package app.ui;

final class ClearPanelTask implements Runnable
{
    private AttributeInspector owner;
    
    ClearPanelTask(AttributeInspector owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        owner.centerPanel.removeAll();
    }
}
