/*
 * Turns every change notification, whatever attribute key it names, into a display update request
 * for one dispatcher through the shared displayUpdater.
 */
package de.telnetec.ports;

import app.ui.AttributeKey;

import de.telnetec.geometry.ChangeListener;

class RepaintListener implements ChangeListener {
    final Dispatcher dispatcher;
    
    RepaintListener(Dispatcher dispatcher) {
        this.dispatcher=dispatcher;
    }
    
    public void changed() {
        Dispatcher.displayUpdater.update(dispatcher);
    }
    public void changed(AttributeKey key) {
        Dispatcher.displayUpdater.update(dispatcher);
    }

    /** The construction's own notification (Construction.notifyOthers). */
    public void onChange() {
        changed();
    }
}
