/*
 * Shared selection filter that accepts only PointElements that also pass the inherited
 * unhidden-element check; getInstance returns the single static instance.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.ports.IconHandle;

public class PointFilter extends UnhiddenElementFilter {
  static IconHandle instance = new  PointFilter();

  public static IconHandle getInstance() {
    return instance;
  }

  @Override
  public boolean isSelectable( PGElement f) {
    return super.isSelectable(f) 
      && (f instanceof PointElement);
  }
}
