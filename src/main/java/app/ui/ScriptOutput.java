package app.ui;

/**
 * Sink for script console text, with separate entry points for plain text, whole lines and errors.
 */
public interface ScriptOutput {
  public abstract void append2(String s);

  public abstract void appendLine(String s);

  public abstract void appendError(String s);

  // The names ScriptTreeModel calls.

  /** Plain text. */
  default void output(String s) {
    append2(s);
  }

  /** An error. */
  default void error(String s) {
    appendError(s);
  }

  /** The whole text. */
  default void setText(String s) {
    appendLine(s);
  }
}
