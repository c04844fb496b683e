package de.telnetec.actions;

import de.telnetec.ports.DrawContext;

public class Delete extends BaseAction {

  @Override
  public void perform(DrawContext from, boolean shift) {
    // Both parameters are ignored; the work is left to the kernel.
    kernel.warnDeleteImportant();
  }

}
