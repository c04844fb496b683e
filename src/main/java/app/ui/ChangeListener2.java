/*
 * Callbacks that receive the AttributeKey that was added or removed.
 */
package app.ui;

public interface ChangeListener2 {
  void keyAdded (AttributeKey obj);
  void keyRemoved (AttributeKey obj);
}
