/*
 * Invalidates centerPanel and packs the container when it is a Window so it resizes to the new
 * contents. It then validates the container to lay it out again.
 */
package app.ui;

import java.awt.Window;

final class RelayoutTask implements Runnable
{
    private AttributeInspector owner;
    
    RelayoutTask(AttributeInspector owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        owner.centerPanel.invalidate();
        if (owner.container instanceof Window)
        {
            ((Window) (owner.container)).pack();
        }
        owner.container.validate();
    }
}
