package de.telnetec.actions;

import de.telnetec.ports.DrawContext;

public class GiveHint extends BaseAction {

  @Override
  public void perform(DrawContext from, boolean shift) {
    // Nothing happens when the current selection offers no hint.
    if (kernel.getSelection().hasHint())
      kernel.getSelection().giveHint();
  }

  public static String[] legalParameters() { return null;}

}
