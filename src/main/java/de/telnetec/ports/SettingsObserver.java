package de.telnetec.ports;

import java.util.Observable;
import java.util.Observer;

/**
 * Redraws a Euclidean port when one of its grid settings (mesh, axes, snap,
 * triangular mesh) changes.
 */
class SettingsObserver implements Observer {
    private final EuclideanPort port;

    SettingsObserver(EuclideanPort port) {
        this.port = port;
    }

    public void update(Observable o, Object arg) {
        port.markDirty();
        port.repaint();
    }
}
