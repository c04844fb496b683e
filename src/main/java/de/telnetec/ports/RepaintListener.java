package de.telnetec.ports;

import app.ui.AttributeKey;

import de.telnetec.geometry.ChangeListener;

class RepaintListener implements ChangeListener {
    final Dispatcher port;
    
    RepaintListener(Dispatcher _port) {
        port=_port;
    }
    
    /**
     * Both notifications, whatever the line style, request the same update of the whole kernel.
     */
    public void changed() {
        Dispatcher.displayUpdater.update(port);
    }
    public void changed(AttributeKey ld) {
        Dispatcher.displayUpdater.update(port);
    }

    /** The construction's own notification (Construction.notifyOthers). */
    public void onChange() {
        changed();
    }
}
