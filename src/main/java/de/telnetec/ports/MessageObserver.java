package de.telnetec.ports;

import de.telnetec.geometry.GeometryObserver;

import java.util.Observable;
import java.util.Observer;

/**
 * Watches the status message of a construction and has its ports redrawn
 * when it changes, so that the message shown is the current one.
 */
public class MessageObserver implements GeometryObserver, Observer {
    private final Dispatcher dispatcher;

    public MessageObserver(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        if (dispatcher.messageBox != null) {
            dispatcher.messageBox.addObserver(this);
        }
    }

    public void update(Observable o, Object arg) {
        Dispatcher.displayUpdater.repaint(dispatcher);
    }
}
