/*
 * Represents a compiled script: evaluate yields its MathValue and hasError reports failure.
 */
package app.ui;

import de.telnetec.math.MathValue;

public interface ScriptResult {
  public abstract MathValue evaluate();

  public abstract boolean hasError();

  /** Same as hasError. */
  public default boolean isError() {
    return hasError();
  }
}
