/*
 * Hands every mouse move or drag over the panel to its navigator and then repaints, so the panel
 * redraws after each pointer position, with or without a button held.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class PanelMouseHandler implements MouseMotionListener {

  private QuikWritingPanel panel;

  PanelMouseHandler(QuikWritingPanel panel) {
    this.panel = panel;
  }

  public final void mouseMoved(MouseEvent event) {
    panel.core.forwardMouse(event);
    panel.repaint();
  }

  public final void mouseDragged(MouseEvent event) {
    panel.core.forwardMouse(event);
    panel.repaint();
  }

}
