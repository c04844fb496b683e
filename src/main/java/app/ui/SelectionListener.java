package app.ui;

/**
 * Listener notified when the selection of a radial menu changes.
 */
public interface SelectionListener {

  /**
   * Notify this listener that the selection has changed.
   * @param newSelection New selection index.
   * @param oldSelection Former selection index.
   */
  public abstract void selectionChanged(int newSelection, int oldSelection);

}
