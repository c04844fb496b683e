package de.telnetec.algorithms;

import de.telnetec.ports.Color2;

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
  public Color2 getTransform();
}
