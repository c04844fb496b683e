/*
 * Command action that undoes one history step, and isUndoable returns true. The primary mode is
 * deactivated first and reactivated last. In between, a false result from history.undo only beeps.
 * The display refresh, port manager clearing and reset of the current element still run after
 * that.
 */
package de.telnetec.actions;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Toolkit;

public class Undo extends CommandAction {

	private static Toolkit toolkit = Toolkit.getDefaultToolkit();

  public boolean isUndoable() {
      return true;
  }

  @Override
  public void execute(ViewPort from, boolean shift) {
	((BaseMode)port.primaryMode.value).onDeactivate();
    if (!port.history.undo()) {
      toolkit.beep();
    }
    Dispatcher.displayUpdater.refresh(port);
    port.portManager.clear();
    port.construction.setCurrentElement(null);
    ((BaseMode)port.primaryMode.value).onActivate();
  }

}
