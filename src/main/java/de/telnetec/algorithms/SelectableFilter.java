/*
 * Shared filter that accepts elements passing the inherited unhidden check whose algorithm reports
 * itself selectable.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.IconHandle;

public class SelectableFilter extends UnhiddenElementFilter {
  static IconHandle instance2 = new SelectableFilter();

  public static IconHandle getInstance() {
    return instance2;
  }

  @Override
  public boolean isSelectable( PGElement f) {
    return super.isSelectable(f) && f.algorithm.isSelectable();
  }
}
