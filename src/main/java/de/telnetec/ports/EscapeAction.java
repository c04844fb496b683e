package de.telnetec.ports;

import de.telnetec.modes.BaseMode;

/**
 * Queued when Escape is pressed in a port: drops what the current tool has
 * picked so far by deactivating and activating it again.
 */
public class EscapeAction implements Runnable {
    private final ViewInputHandler handler;

    public EscapeAction(ViewInputHandler handler) {
        this.handler = handler;
    }

    public void run() {
        BaseMode mode = handler.construction.getMode();
        if (mode != null) {
            mode.onDeactivate();
            mode.onActivate();
            Dispatcher.displayUpdater.repaint(handler.construction);
        }
    }
}
