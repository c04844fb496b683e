/*
 * Tool factory for the capture stop control. Each createItem call builds a new stop button element
 * wired to an AddAllToolsListener. The priority is fixed at 3 and the location at (5,5).
 */
package de.telnetec.actions;

import app.replay.ToolElement;
import app.replay.ToolFactory;

import de.telnetec.ports.PortCollection;

import java.awt.Point;

class StopButton implements ToolFactory {
  
  final PortCollection controller;
  
  StopButton(PortCollection controller) {
    this.controller = controller;
  }
  
  public ToolElement createItem() {
    return new ButtonElement("stop", "stop.png", new AddAllToolsListener(this));
  }
  
  public int getPriority() {
    return 3;
  }
  
  public Point getLocation() {
    return new Point(5,5);
  }
  
}
