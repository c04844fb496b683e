package de.telnetec.actions;

import de.telnetec.ports.DrawContext;

public class ClearAll extends BaseAction {

  @Override
  public void perform(DrawContext from, boolean shift) {
    // Both parameters are ignored; the kernel clears everything.
    kernel.clearAll();
  }

}
