package de.telnetec.ports;

import app.ui.MainWindow;

/**
 * The windows that hold the ports of a dispatcher.
 */
final class PortWindows {

    private PortWindows() {
    }

    /**
     * Closes the window of every port of the dispatcher; a port without a window of its own is
     * left as it is.
     */
    static void close(Dispatcher dispatcher) {
        for (int i = 0; i < dispatcher.ports.size(); i++) {
            MainWindow window = dispatcher.ports.portAt(i).getOwner();
            if (window != null) {
                window.setVisible(false);
                window.dispose();
            }
        }
    }
}
