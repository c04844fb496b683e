/*
 * Wraps a popup menu, a view and a pixel position so that showing the menu can be handed on as a
 * Runnable. The stored mode is not used by run.
 */
package de.telnetec.modes;

import de.telnetec.ports.ViewPort;

import javax.swing.JPopupMenu;

class PopupMenuRunnable implements Runnable {
   final JPopupMenu menu;

   final ViewPort view;

   final int x;

   final int y;

   final PopupMenuMode mode;

   PopupMenuRunnable(PopupMenuMode mode, JPopupMenu menu, ViewPort view, int x, int y) {
      this.mode = mode;
      this.menu = menu;
      this.view = view;
      this.x = x;
      this.y = y;
   }

   public void run() {
      menu.show(view, x,
            y);
   }
}
