package de.telnetec.ports;

import de.telnetec.geometry.GeometryObserver;

/**
 * Kept by a construction while it has a draw script: a change of the
 * construction makes the ports draw again, which runs the script.
 */
public class ScriptObserver implements GeometryObserver {
    private final Dispatcher dispatcher;

    public ScriptObserver(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** the construction changed */
    public void changed() {
        dispatcher.construction.modified = true;
        Dispatcher.displayUpdater.update(dispatcher);
    }
}
