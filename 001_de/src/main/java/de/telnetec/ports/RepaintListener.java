package de.telnetec.ports;

import app.replay.LineStyle;

import de.telnetec.geometry.GeometryListener;

class RepaintListener implements GeometryListener {
    final ConstructionKernel port;
    
    RepaintListener(ConstructionKernel _port) {
        port=_port;
    }
    
    /**
     * Both notifications, whatever the line style, request the same update of the whole kernel.
     */
    public void changed() {
        ConstructionKernel.updater.update(port);
    }
    public void changed(LineStyle ld) {
        ConstructionKernel.updater.update(port);
    }
}
