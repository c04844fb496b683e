/*
 * Builds a button attribute from position, size and text that always reports having no value.
 */
package de.telnetec.ports;

import app.ui.ButtonAttribute;

final class ToolPort extends ButtonAttribute {

  ToolPort (int x, int y, int width, int height, String str) {
    super(x, y, width, height, str);
  }

  public final boolean hasValue () {
    return false;
  }
}
