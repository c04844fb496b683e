/*
 * On any action, removes every listener in the shared CaptureAction.tools array from the owner's
 * port.
 */
package de.telnetec.actions;

import app.ui.MenuContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddAllToolsListener implements ActionListener {
  final StopTool owner;

  AddAllToolsListener(StopTool owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    for (int i = 0; i < CaptureAction.tools.length; i++) {
      MenuContext c = CaptureAction.tools[i];
      owner.port.removeListener(c);
    }
  }
}
