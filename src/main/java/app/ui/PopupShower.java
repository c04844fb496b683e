/*
 * Shows an ImageButton's popup menu at the mouse event's position relative to the button;
 * ImageButton.showPopup hands it to LayoutHelper.invokeOnAwt after building the menu.
 */
package app.ui;

import java.awt.event.MouseEvent;

final class PopupShower implements Runnable {
  private MouseEvent event;
  private ImageButton button;

  PopupShower(ImageButton button, MouseEvent event)
  {
      this.button = button;
      this.event = event;
  }
  
  public final void run()
  {
      button.popupMenu.show(button, event.getX(), event.getY());
  }
}
