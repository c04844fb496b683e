/*
 * Floating, non-modal, always-on-top text entry dialog that opens at the mouse position over a
 * view port and hands its outcome to a TextEditMode. showActiveText builds the dialog with the
 * compact text field as input, lays it out through setContent, keeps it on screen and wires the
 * listeners. OK, Enter in the field, or closing the window each queue an apply or cancel job on
 * Dispatcher.displayUpdater and then dispose the dialog. The queued jobs read input and mode
 * later, when they run. ExpandToggleListener swaps input between a text field and a text area and
 * rebuilds the content through setContent.
 */
package app.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import de.telnetec.modes.TextEditMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public final class ActiveTextDialog implements ActionListener, WindowListener {
  /**
   * The component now used for entry; ExpandToggleListener replaces it on each toggle, and the
   * queued jobs read it.
   */
  protected TextInput2 input;
  private JDialog dialog;
  protected TextEditMode mode;
  private JButton okButton;
  /**
   * Picks the button row in setContent; it starts false, so the dialog always opens compact
   * whatever showActiveText is given.
   */
  boolean expanded = false;

  private ActiveTextDialog(TextInput2 input, JDialog dialog, TextEditMode mode, JButton okButton) {
    this.input = input;
    this.dialog = dialog;
    this.mode = mode;
    this.okButton = okButton;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The task reads input's text when it runs. close disposes the dialog but leaves the input's
    // text, so the text is still there then.
    Dispatcher.displayUpdater.enqueue(new ActiveTextApplyTask(this));
    close();
  }

  /**
   * Inserts at the caret and puts the caret after the insert: "ab" with caret 1 and "x" gives
   * "axb" with caret 2. The dialog is then brought to the front and focused again.
   */
  public final void insertText(String character) {
    String text = this.input.getText();
    int index = this.input.getCaretPosition();

    String newText = text.substring(0, index) + character + text.substring(index);

    this.input.setText(newText);
    this.input.setCaretPosition(index + character.length());
    this.dialog.toFront();

    this.input.requestFocus();
  }

  public final void cancel() {
    Dispatcher.displayUpdater.enqueue(new ActiveTextCancelTask(this));
    close();
  }

  /**
   * Detaches this listener first, so no later window event can reach windowClosing and queue a
   * cancel after an apply.
   */
  private void close() {
    this.dialog.removeWindowListener(this);
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }

  public static ActiveTextDialog showActiveText(
      String titleKey,
      String defaultText,
      ViewPort parent,
      MouseEvent event,
      TextEditMode mode,
      boolean expanded) {
    // A null default text becomes empty, so setContent can take its length.
    if (defaultText == null) {
      defaultText = "";
    }

    JDialog dialog = ComponentFactory.createDialog((Frame) null, "ActiveText");

    JButton okButton = ComponentFactory.createPlainButton(Messages.get("textdialog.ok"));

    HighlightableTextInput textInput = ComponentFactory.createTextArea("", 10, 34);
    ActionableTextInput textField = ComponentFactory.createTextField("", 30);

    textInput.addKeyListener(new GreekKeyListener());
    textField.addKeyListener(new GreekKeyListener());

    dialog.setModal(false);
    dialog.setAlwaysOnTop(true);
    dialog.setTitle(Messages.get(titleKey + "Title"));

    ActionControl expandButton = ComponentFactory.createButton("<", "expandimage");
    ActionControl closeButton = ComponentFactory.createButton("V", "closeimage");

    // The dialog starts with the single-line field as input; the text area only comes in through
    // ExpandToggleListener.
    ActiveTextDialog activeTextDialog = new ActiveTextDialog(textField, dialog, mode, okButton);

    activeTextDialog.setContent(expanded, expandButton, defaultText, closeButton);

    // The dialog opens at the click point in screen coordinates: the parent's screen origin plus
    // the event offset.
    Point location = parent.getLocationOnScreen();
    location.translate(event.getX(), event.getY());

    // These bounds are valid only because setContent packed the dialog.
    Rectangle rectangle = activeTextDialog.dialog.getBounds();

    // On a 1280-wide screen, a 400-wide dialog clicked at x 1000 would end at 1400, so it moves
    // left to 600. If moving left makes x negative, it is pinned to screen width minus dialog
    // width instead. The y check below works the same way.
    if (location.x + rectangle.width > PlatformInfo.screenSize.width) {
      location.translate(-rectangle.width, 0);

      if (location.x < 0) {
        location.x = PlatformInfo.screenSize.width - rectangle.width;
      }
    }

    if (location.y + rectangle.height > PlatformInfo.screenSize.height) {
      location.translate(0, -rectangle.height);

      if (location.y < 0) {
        location.y = PlatformInfo.screenSize.height - rectangle.height;
      }
    }

    activeTextDialog.dialog.setLocation(location);

    // Listeners are added only after layout and positioning. Enter in the field and the OK button
    // both end in actionPerformed.
    dialog.addWindowListener(activeTextDialog);
    textField.addActionListener(activeTextDialog);
    okButton.addActionListener(activeTextDialog);

    ActionListener expandToggleListener =
        new ExpandToggleListener(
            activeTextDialog, textInput, textField, expanded, expandButton, closeButton);

    expandButton.addActionListener(expandToggleListener);
    closeButton.addActionListener(expandToggleListener);

    dialog.setVisible(true);

    return activeTextDialog;
  }

  /**
   * The expanded argument only decides whether a QuikWritingPanel is added. The field
   * this.expanded picks between the close-and-OK row and the expand-and-OK pair. The text is set
   * and fully selected, the old components are removed, and pack resizes the dialog to the new
   * content.
   */
  final void setContent(
      boolean expanded, ActionControl expandButton, String text, ActionControl closeButton) {
    this.input.setText(text);
    this.input.selectRange(0, text.length());

    JDialog container = dialog;

    container.removeAll();
    container.add("C", (Component) this.input);

    if (this.expanded) {
      JPanel panel;
      (panel = new JPanel()).setLayout(new RowLayout());
      panel.add("c*n", (Component) closeButton);
      panel.add("*c+n", this.okButton);
      container.add("Cn", panel);
    } else {
      container.add("c", (Component) expandButton);
      container.add("c+n", this.okButton);
    }

    if (expanded) {
      container.add("*c*n", new QuikWritingPanel(this.input));
    }

    container.pack();
  }

  /**
   * Closing through the window frame counts as cancel.
   */
  @Override
  public final void windowClosing(WindowEvent e) {
    cancel();
  }

  /**
   * Once the window opens, input takes the focus and the caret goes to the end of the text.
   */
  @Override
  public final void windowOpened(WindowEvent e) {
    input.requestFocus();
    input.setCaretPosition(input.getText().length());
  }

  @Override
  public final void windowClosed(WindowEvent event) {}

  @Override
  public final void windowIconified(WindowEvent event) {}

  @Override
  public final void windowDeiconified(WindowEvent event) {}

  @Override
  public final void windowActivated(WindowEvent event) {}

  @Override
  public final void windowDeactivated(WindowEvent event) {}
}
