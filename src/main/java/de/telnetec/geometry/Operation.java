/*
 * Base of a step that has an inverse: subclasses supply isValid and inverse. By default a step is
 * reversible, depends on no other step, and draws and resets nothing. Each step takes the shared
 * error log when it is constructed.
 */
package de.telnetec.geometry;

import app.ui.SharedErrorLog;

import de.telnetec.ports.ViewPort;

public abstract class Operation {
  
  protected SharedErrorLog context;
  
  public Operation() {
    this.context = SharedErrorLog.getInstance();
  }
  
  abstract public boolean isValid();
  
  public String toString() {
    return "Operation";
  }
  
  public boolean isReversible() {
    return true;
  }
  
  public boolean dependsOn(Operation operation) {
    return false;
  } 
  
  abstract public Operation inverse();
  
  public void drawTo(ViewPort port) {};
  
  public void reset() {};
}
