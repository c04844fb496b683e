/*
 * Records an EuclideanPort's view origin and scale, so undo can put them back and refresh the
 * port.
 */
package de.telnetec.ports;

import replay.Snapshot;
import app.ui.UndoableState;

public class PortSnapshot implements UndoableState, Snapshot {
    public PortSnapshot() {
    }
    
    public PortSnapshot(EuclideanPort port) {
        save(port);
    }

    public void save(Object obj) {
        EuclideanPort port = (EuclideanPort) obj;
        savedX=port.view.origin.x;
        savedY=port.view.origin.y;
        savedValue=port.view.scale;        
        this.port=port;
    }
    
    public void restore(Object obj) {
        EuclideanPort port = (EuclideanPort) obj;
        port.view.origin.x=savedX;
        port.view.origin.y=savedY;
        port.view.scale=savedValue;
    }

    /**
     * Exact double comparison: any change to the origin or scale, however small, counts as a
     * difference.
     */
    public boolean matches(Object obj) {
        EuclideanPort port = (EuclideanPort) obj;
        return
             port.view.origin.x==savedX &&
             port.view.origin.y==savedY &&
               port.view.scale==savedValue;
    }
    
    public UndoableState copy() {
        // The new snapshot holds no values and no port until save or assign is called on it.
        return new PortSnapshot();
    }
    
    public boolean update() {
        // Needs the port stored by save; a snapshot made with the empty constructor and never
        // saved has none.
        port.refresh();
        port.redisplay();
        return true;
    }
    
    /** UndoableState's names: assign takes the port's view, setValue puts it back, holds compares */
    public void assign(Object value) {
        save(value);
    }

    public void setValue(Object value) {
        restore(value);
    }

    public boolean holds(Object value) {
        return matches(value);
    }

    private double savedX, savedY, savedValue;
    
    private EuclideanPort port;
}
