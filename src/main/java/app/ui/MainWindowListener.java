/*
 * Turns window events on the inspector into jobs on the dispatcher's job thread. Activation queues
 * an ActivateTask to update fields, and closing queues a CloseWindowTask, which reads owner back
 * from this listener.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import de.telnetec.ports.Dispatcher;

final class MainWindowListener extends WindowAdapter
{
    /**
     * Package-visible so CloseWindowTask can reach the inspector through the listener.
     */
    final AttributeInspector owner;
    
    MainWindowListener(AttributeInspector owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void windowActivated(WindowEvent e)
    {
        ActivateTask task = new ActivateTask(owner);
        Dispatcher.displayUpdater.runOnJobThread(task);
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
        Dispatcher.displayUpdater.runOnJobThread(new CloseWindowTask(this));
    }
}
