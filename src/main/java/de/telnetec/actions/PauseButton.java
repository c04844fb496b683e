/*
 * Menu context for the pause control of capture playback. Each getPort call builds a new pause
 * button element with a PauseListener. The point is (37,5) and the index is 3.
 */
package de.telnetec.actions;

import app.ui.InspectorTarget;
import app.ui.MenuContext;

import de.telnetec.comm.CaptureReplayer;

import java.awt.Point;

class PauseButton implements MenuContext {
  
  final CaptureReplayer capturePlayer;
  
  PauseButton(CaptureReplayer cp) {
    this.capturePlayer = cp;
  }
  
  public InspectorTarget getPort() {
    return new ButtonElement("pause", "pause.png", new PauseListener(this));
  }
  
  public Point getPoint() {
    return new Point(37,5);
  }
  
  public int getIndex() {
    return 3;
  }
  
}
