/*
 * Command action whose execute deletes the port's current selection and ignores its arguments.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;

public class Delete extends CommandAction {

  @Override
  public void execute(ViewPort from, boolean shift) {
    port.deleteSelection();
  }

}
