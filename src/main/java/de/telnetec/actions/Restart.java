/*
 * Command action whose execute calls refreshWindow on the port field and ignores its arguments.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class Restart extends CommandAction {

  @Override
  public void execute(ViewPort from, boolean shift) {
    port.refreshWindow();
  }

}
