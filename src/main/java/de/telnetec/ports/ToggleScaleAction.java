/*
 * Toggles the port between automatic scaling and fixed scale bounds. When automatic is selected,
 * the bounds are set to -1 and the scale setting to NO_ALPHA. Otherwise the bounds become 0.01 to
 * 0.1, the scale becomes 0 and the port is validated. The port repaints in both cases.
 */
package de.telnetec.ports;

import app.ui.AbstractJob;

final class ToggleScaleAction extends AbstractJob {

  private PortScaleControl owner;

  ToggleScaleAction (PortScaleControl parent) {
    super ();
    owner = parent;
  }

  public final void execute () {
    if (owner.port.autoScaleToggle.isSelected()) {
      owner.port.lowerScale = -1.0f;
      owner.port.upperScale = -1.0f;

      owner.port.scaleSetting.setValue(ViewPort.NO_ALPHA);

      owner.port.markDirty();
    } else {

      owner.port.lowerScale = 0.01f;
      owner.port.upperScale = 0.1f;

      owner.port.scaleSetting.setValue(0.0d);

      owner.port.markDirty();
      owner.port.validate();
    }

    Dispatcher.displayUpdater.repaint(owner.port);
  }
}
