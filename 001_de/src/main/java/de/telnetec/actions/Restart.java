package de.telnetec.actions;

import de.telnetec.ports.DrawContext;

public class Restart extends BaseAction {

  @Override
  public void perform(DrawContext from, boolean shift) {
    // Both parameters are ignored; the kernel restarts.
    kernel.restart();
  }

}
