/*
 * Declares a single no-argument refresh callback that each implementer defines.
 */
package app.ui;

public interface Refreshable {
  public void refresh();
}
