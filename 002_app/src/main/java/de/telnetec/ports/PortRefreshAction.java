package de.telnetec.ports;

import app.ui.AbstractJob;

final class PortRefreshAction extends AbstractJob {

  private DrawingView port;

  PortRefreshAction (DrawingView parent) {
    super();
    port = parent;
  }

  /**
   * Hands the work to the port's slowRefresher when the job executes.
   */
  public final void execute() {
    port.slowRefresher.refresh();
  }

}
