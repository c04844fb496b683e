package de.telnetec.actions;

import app.replay.CaptureReplayer;
import app.replay.ToolElement;
import app.replay.ToolFactory;

import java.awt.Point;

/**
 * Playback control at the right end of the stop/pause/play row.
 */
class PlayButton implements ToolFactory {
  
  final CaptureReplayer capturePlayer;
  
  PlayButton(CaptureReplayer cp) {
    this.capturePlayer = cp;
  }
  
  public ToolElement createItem() {
    return new ButtonElement("play", "play.png", new RunDelayedListener(this));
  }
  
  public Point getLocation() {
    // Stop is at x=5 and pause at x=37 on the same row.
    return new Point(101,5);
  }
  
  public int getPriority() {
    return 3;
  }
  
}
