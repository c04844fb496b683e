package de.telnetec.ports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * The 'inspect' item of the popup menu of an element view: queues the
 * inspection of the elements on the job thread.
 */
class InspectListener implements ActionListener {
    final Dispatcher dispatcher;
    /** the elements to inspect */
    final Vector items;

    InspectListener(Dispatcher dispatcher, Vector items) {
        this.dispatcher = dispatcher;
        this.items = items;
    }

    public void actionPerformed(ActionEvent e) {
        Dispatcher.displayUpdater.enqueue(new UndoStep(this));
    }
}
