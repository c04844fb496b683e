package de.telnetec.ports;

import java.util.Observable;
import java.util.Observer;

/**
 * Redraws the ports of a construction when a colour of its colour table
 * changes.
 */
public class ColorSchemeObserver implements Observer {
    private final Dispatcher dispatcher;

    public ColorSchemeObserver(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void update(Observable o, Object arg) {
        dispatcher.construction.modified = true;
        Dispatcher.displayUpdater.repaint(dispatcher);
    }
}
