/*
 * Command action that asks the port's selection model for a hint only when the model reports one
 * is available; legalParameters returns null.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class GiveHint extends CommandAction {

  @Override
  public void execute(ViewPort from, boolean shift) {
    if (port.getSelectionModel().hasHint())
      port.getSelectionModel().giveHint();
  }

  public static String[] legalParameters() { return null;}

}
