/*
 * Its job refreshes the port's slowRefresher and keeps no state except the port.
 */
package de.telnetec.ports;

import app.ui.AbstractJob;

final class PortRefreshAction extends AbstractJob {

  private ViewPort port;

  PortRefreshAction (ViewPort parent) {
    super();
    port = parent;
  }

  public final void execute() {
    port.slowRefresher.refresh();
  }

}
