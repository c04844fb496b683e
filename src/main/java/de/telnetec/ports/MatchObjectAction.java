/*
 * Runs against the object held by a MatchSource: matches compares identity with it, and execute
 * sets render mode 3 on it and repaints the source's port.
 */
package de.telnetec.ports;

import app.ui.AbstractJob;

final class MatchObjectAction extends AbstractJob {

  private MatchSource target;

  MatchObjectAction(MatchSource parent) {
    super ();
    target = parent;
  }

  public final boolean matches(Object object) {
    return object == target.object;
  }

  public final void execute() {
    target.object.renderMode(3);
    Dispatcher.displayUpdater.repaint(target.port);
  }

}
