package de.telnetec.actions;

import app.replay.CaptureReplayer;
import app.replay.ToolElement;
import app.replay.ToolFactory;

import java.awt.Point;

/**
 * Playback control placed between stop and play on the same row.
 */
class PauseButton implements ToolFactory {
  
  final CaptureReplayer capturePlayer;
  
  PauseButton(CaptureReplayer cp) {
    this.capturePlayer = cp;
  }
  
  public ToolElement createItem() {
    return new ButtonElement("pause", "pause.png", new PauseListener(this));
  }
  
  public Point getLocation() {
    // Stop sits at x=5 and play at x=101 on this row.
    return new Point(37,5);
  }
  
  public int getPriority() {
    return 3;
  }
  
}
