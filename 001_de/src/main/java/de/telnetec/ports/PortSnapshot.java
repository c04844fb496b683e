package de.telnetec.ports;

import replay.Snapshot;
import app.ui.UndoableState;

/**
 * Records a port's location and value so they can be restored and compared exactly.
 */
public class PortSnapshot implements UndoableState, Snapshot {
    public PortSnapshot() {
    }
    
    public PortSnapshot(EuclideanPort port) {
        save(port);
    }

    public void save(Object obj) {
        EuclideanPort port = (EuclideanPort) obj;
        savedX=port.state.location.x;
        savedY=port.state.location.y;
        savedValue=port.state.value;        
        // update() relies on the port stored here; restore() never sets it.
        this.port=port;
    }
    
    public void restore(Object obj) {
        EuclideanPort port = (EuclideanPort) obj;
        port.state.location.x=savedX;
        port.state.location.y=savedY;
        port.state.value=savedValue;
    }

    public boolean matches(Object obj) {
        EuclideanPort port = (EuclideanPort) obj;
        // Exact double equality, so any drift counts as a change.
        return
             port.state.location.x==savedX &&
             port.state.location.y==savedY &&
               port.state.value==savedValue;
    }
    
    public UndoableState copy() {
        // The copy is empty: it has no saved values and no port until save() is called.
        return new PortSnapshot();
    }
    
    public boolean update() {
        port.computeGeometry();
        port.redisplay();
        return true;
    }
    
    private double savedX, savedY, savedValue;
    
    private EuclideanPort port;
}
