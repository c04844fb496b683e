package app.ui;

/**
 * Sink for script console text, with separate entry points for plain text, whole lines and errors.
 */
public interface ScriptOutput {
  public abstract void append(String s);

  public abstract void appendLine(String s);

  public abstract void appendError(String s);
}
