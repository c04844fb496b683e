package de.telnetec.ports;

import java.util.Observable;
import java.util.Observer;

/**
 * Redraws a port when its option to show all elements (also the hidden
 * ones) is switched.
 */
class ShowAllObserver implements Observer {
    private final ViewPort port;

    ShowAllObserver(ViewPort port) {
        this.port = port;
    }

    public void update(Observable o, Object arg) {
        port.reloadDrawables();
        port.markDirty();
        port.repaint();
    }
}
