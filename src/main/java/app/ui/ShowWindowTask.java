package app.ui;

import java.awt.Frame;

import javax.swing.JDialog;

final class ShowWindowTask extends AbstractJob
{
    private AttributeInspector owner;
    
    ShowWindowTask(AttributeInspector owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void execute()
    {
        // Texts, panel and field values are prepared before setVisible, so the window appears with
        // current content.
        Messages.localize(owner.localeListener);
        owner.rebuildPanel();
        owner.updateFields();
        System.out.println("set visible " + owner.container);
        
        if (PlatformInfo.macOs)
        {
            // restore an iconified owner frame before the Inspector
            // window pops up
            if (owner.container instanceof JDialog)
            {
                JDialog inspectorDialog = (JDialog)owner.container;
                // The cast assumes the dialog's owner is a Frame or null.
                Frame parentFrame = (Frame)(inspectorDialog.getOwner());
                
                if (parentFrame != null)
                {
                    // This is a bit test. A state that combines ICONIFIED with a maximize
                    // bit is also treated as iconified.
                    if ((parentFrame.getExtendedState() & Frame.ICONIFIED) != 0)
                    {
                        // switch to normal state
                        parentFrame.setExtendedState(Frame.NORMAL);
                    }
                }
            }
        }
        
        owner.container.setVisible(true);
    }
    
}
