package de.telnetec.ports;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the size a port reports in step with its window and redraws it.
 */
class ResizeListener extends ComponentAdapter {
    private final ViewPort port;
    private final Dispatcher dispatcher;

    ResizeListener(ViewPort port, Dispatcher dispatcher) {
        this.port = port;
        this.dispatcher = dispatcher;
    }

    public void componentResized(ComponentEvent e) {
        port.syncPortSize();
        port.relayout();
        port.markDirty();
        Dispatcher.displayUpdater.repaint(dispatcher);
    }
}
