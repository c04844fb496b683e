package de.telnetec.algorithms;

import de.telnetec.ports.IconHandle;

/**
 * Methods of a macro algorithm.
 */
public interface Constructible extends Definable {
  /**
   * Number of input elements that have to be clicked
   */
  public int getArity();

  /**
   * Transformation between coordinates of the input elements and the
   * sub construction.
   */
  public IconHandle getTransform();

  // The names the 002 part calls these methods by.

  default int getMode() {
    return getArity();
  }

  default IconHandle getTargetType() {
    return getTransform();
  }
}
