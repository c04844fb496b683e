/*
 * One listener per popup menu item; on selection it submits an ActionJob for its CommandAction,
 * with null and false arguments, to Dispatcher.displayUpdater.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.telnetec.actions.CommandAction;
import de.telnetec.ports.Dispatcher;

final class MenuItemAction implements ActionListener {
  private CommandAction action;

  MenuItemAction(CollapsiblePanel panel, CommandAction a) {
    this.action = a;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    new StringBuilder("item ").append(action.getName()).append(" actionPerformed").toString();
    Dispatcher.displayUpdater.submit(ActionJob.create(action, null, false, null));
  }
}
