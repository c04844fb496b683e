/*
 * Delimiter with single-space text that never reports itself as a group.
 */
package app.ui;

public final class CloseParen extends Delimiter implements Arrangeable {
  public CloseParen () {
    text = " ";
  }

  public final boolean isGroup () {
    return false;
  }
}
