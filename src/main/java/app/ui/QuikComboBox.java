/*
 * A combo box without the image renderer; its selection changes go to a FontChangeListener instead
 * of the base notifier.
 */
package app.ui;

import java.awt.event.ActionListener;

public final class QuikComboBox extends BaseComboBox {

  public QuikComboBox() {
    // No custom cell renderer.
    super(false);
  }

  @Override
  protected final ActionListener createListener() {
    return new FontChangeListener(this);
  }

}
