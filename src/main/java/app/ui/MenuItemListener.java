/*
 * Runs one CommandAction from a popup menu item by wrapping it in an ActionJob and submitting that
 * job to the dispatcher's display updater.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.actions.CommandAction;
import de.telnetec.ports.Dispatcher;

final class MenuItemListener implements ActionListener {
  private CommandAction action;

  MenuItemListener(ImageButton id, CommandAction ca)
  {
      action = ca;
  }
  
  public final void actionPerformed(ActionEvent ae)
  {
      Dispatcher.displayUpdater.submit(ActionJob.create(action, null, false, null));
  }
}
