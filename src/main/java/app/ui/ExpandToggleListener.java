/*
 * Action listener shared by the expand and close buttons of an ActiveTextDialog. Each click flips
 * the dialog's expanded flag, swaps its input between the text area and the text field, carries
 * the current text across, and rebuilds the layout.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpandToggleListener implements ActionListener {
  private ActiveTextDialog owner;
  private HighlightableTextInput textArea;
  private ActionableTextInput textField;
  /**
   * Passed to setContent as its expanded argument, so the QuikWritingPanel choice is fixed when
   * the listener is created.
   */
  private boolean showScrollbar;
  private ActionControl expandButton;
  private ActionControl closeButton;

  ExpandToggleListener(
      ActiveTextDialog owner,
      HighlightableTextInput textArea,
      ActionableTextInput textField,
      boolean showScrollbar,
      ActionControl expandButton,
      ActionControl closeButton) {
    this.owner = owner;
    this.textArea = textArea;
    this.textField = textField;
    this.showScrollbar = showScrollbar;
    this.expandButton = expandButton;
    this.closeButton = closeButton;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The text is read before input is replaced; the new component receives it through setContent.
    String text = owner.input.getText();
    owner.expanded = !owner.expanded;
    owner.input = owner.expanded ? this.textArea : this.textField;

    owner.setContent(this.showScrollbar, this.expandButton, text, this.closeButton);
  }
}
