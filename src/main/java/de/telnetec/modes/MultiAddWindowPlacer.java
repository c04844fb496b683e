package de.telnetec.modes;

import java.awt.Point;

/**
 * Packs, positions and shows the dialog. pack must come first so getBounds returns the final
 * height.
 */
class MultiAddWindowPlacer implements Runnable {
  final Point location;
  final MultiAddParameter parameter;

  MultiAddWindowPlacer(MultiAddParameter parameter, Point location) {
    this.parameter = parameter;
    this.location = location;
  }

  public void run() {
    parameter.inputDialog.pack();
    // place the dialog so that its bottom edge sits at the given location
    location.translate(0, (int) -parameter.inputDialog.getBounds().getHeight());
    parameter.inputDialog.setLocation(location);
    parameter.inputDialog.show();
  }
}
