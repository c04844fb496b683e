package de.telnetec.actions;

import app.replay.ToolFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddAllToolsListener implements ActionListener {
  final StopButton owner;

  AddAllToolsListener(StopButton owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    // Every factory in ToolList.controls is added, in array order, to the owner's controller.
    for (int i = 0; i < ToolList.controls.length; i++) {
      ToolFactory c = ToolList.controls[i];
      owner.controller.addTool(c);
    }
  }
}
