package app.ui;

import de.telnetec.math.Value;

/**
 * Outcome of compiling a script: evaluate runs it and hasError reports whether a run failed.
 */
public interface ScriptResult {
  public abstract Value evaluate();

  public abstract boolean hasError();
}
