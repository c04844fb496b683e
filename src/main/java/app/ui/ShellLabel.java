/*
 * Supplies the localized Messages text under "scripts.shelllabel" as its string form.
 */
package app.ui;

public final class ShellLabel {
  @Override
  public final String toString() {
    return Messages.getString("scripts.shelllabel");
  }
}
