/*
 * Runnable that shows the panel's popup menu at the triggering event's coordinates, relative to
 * the panel.
 */
package app.ui;

import java.awt.event.MouseEvent;

final class PopupShower2 implements Runnable {
  private MouseEvent e;
  private CollapsiblePanel panel;

  PopupShower2(final CollapsiblePanel panel, final MouseEvent e) {
    this.panel = panel;
    this.e = e;
  }

  @Override
  public final void run() {
    panel.popupMenu.show(panel, e.getX(), e.getY());
  }
}
