/*
 * A menu item that deletes one element. A click schedules a DeleteAction on the display updater,
 * then asks that updater to refresh the dispatcher.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * this menu item allows to delete the given element from the construction
 */
public final class DeleteMenuItem extends JMenuItem implements ActionListener {
    /**
     * This field and app are package-visible because DeleteAction reads both when its execute
     * method runs.
     */
    PGElement element;

    Dispatcher app;

    public DeleteMenuItem(PGElement el, Dispatcher app) {
        super(Messages.getString("deleteThis")); //$NON-NLS-1$        
        this.app = app;
        addActionListener(this);
        element = el;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Dispatcher.displayUpdater.schedule(new DeleteAction(this));
        Dispatcher.displayUpdater.refresh(app);
    }
}
