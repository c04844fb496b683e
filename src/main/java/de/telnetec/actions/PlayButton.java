/*
 * Menu context for the play control of capture playback. Each getPort call builds a new play
 * button element with a RunDelayedListener. The point is (101,5) and the index is 3.
 */
package de.telnetec.actions;

import app.ui.InspectorTarget;
import app.ui.MenuContext;

import de.telnetec.comm.CaptureReplayer;

import java.awt.Point;

class PlayButton implements MenuContext {
  
  final CaptureReplayer capturePlayer;
  
  PlayButton(CaptureReplayer cp) {
    this.capturePlayer = cp;
  }
  
  public InspectorTarget getPort() {
    return new ButtonElement("play", "play.png", new RunDelayedListener(this));
  }
  
  public Point getPoint() {
    return new Point(101,5);
  }
  
  public int getIndex() {
    return 3;
  }
  
}
