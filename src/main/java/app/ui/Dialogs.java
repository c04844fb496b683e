/*
 * Static dialog helpers. Most build a task object, run it on the AWT thread with
 * LayoutHelper.runOnAwtAndWait, which blocks the caller, and then read the answer from the task's
 * button listener or text component. askChoice instead reads the static lastResult.
 * reportException builds a non-modal internal-error dialog showing the stack trace, platform and
 * licence details and, when a dispatcher is given, its saved state. Static state shared by all
 * callers is lastResult and exceptionCount.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import de.telnetec.Version;
import de.telnetec.ports.Dispatcher;

public final class Dialogs {

  static final SharedErrorLog logger = SharedErrorLog.getInstance();

  public static void showMessage(String title, String text, ImageIcon icon, int type) {
    LayoutHelper.runOnAwtAndWait(new MessageDialogTask(text, title, type, null));
  }

  /**
   * Static, so every askChoice call shares it. askChoice reads it after its task has run but never
   * writes it itself.
   */
  static int lastResult;

  public static int askChoice(String titleKey, String messageKey, String choice1, String choice2,
      String choice3, int type, ApplicationWindowRef owner) {
    // By index, the arrays hold the labels choice3, choice1 and choice2, and the codes 1, 2 and 0.
    Object[] cs = new Object[3];
    int[] results = new int[3];

    cs[1] = Messages.get(choice1);
    results[2] = 0;
    cs[2] = Messages.get(choice2);
    results[1] = 2;
    cs[0] = Messages.get(choice3);
    results[0] = 1;

    LayoutHelper.runOnAwtAndWait(new OptionDialogTask(owner, messageKey, titleKey, cs, results, 2));
    return lastResult;
  }

  public static int askOptions(
      String titleKey,
      String messageKey,
      String choice1,
      String choice2,
      String choice3,
      String choice4,
      int defaultChoice,
      int returnOnEscape,
      Frame owner) {
    ChoiceDialogTask choiceDialogTask =
        new ChoiceDialogTask(
            titleKey,
            messageKey,
            choice1,
            choice2,
            choice3,
            choice4,
            defaultChoice,
            returnOnEscape,
            owner);
    // Blocks until the dialog task has run, then returns the code its button listener recorded.
    LayoutHelper.runOnAwtAndWait(choiceDialogTask);
    return choiceDialogTask.buttonListener.result;
  }

  public static int showQuestion(
      String titleKey,
      String messageKey,
      String choice1,
      String choice2,
      int defaultChoice,
      int returnOnEscape) {
    ChoiceWindowTask task =
        new ChoiceWindowTask(titleKey, messageKey, choice1, choice2, defaultChoice, returnOnEscape);
    LayoutHelper.runOnAwtAndWait(task);
    return task.buttonListener.result;
  }

  public static String promptText(String titleKey, String messageKey, String defaultResult) {
    TextInputDialogTask task =
        new TextInputDialogTask(titleKey, defaultResult, false, messageKey);

    LayoutHelper.runOnAwtAndWait(task);

    // A result code of 1 gives null. Any other code returns the field text, which may be empty.
    if (task.buttonListener.result == 1) {
      return null;
    }

    return task.textField.getText();
  }

  /**
   * Same contract as promptText, but it reads a multi-line text area.
   */
  public static String promptLine(String titleKey, String messageKey, String defaultResult) {
    TextAreaDialogTask task = new TextAreaDialogTask(titleKey, defaultResult, messageKey);
    LayoutHelper.runOnAwtAndWait(task);

    if (task.buttonListener.result == 1) {
      return null;
    }

    return task.textArea.getText();
  }

  public static void centerOnParent(JDialog dialog) {
    // The dialog's parent must be a Window, or this cast throws.
    Window parentWindow = (Window) dialog.getParent();
    Point parentLocation;

    try {
      parentLocation = parentWindow.getLocationOnScreen();
    } catch (Exception e) {
      e.printStackTrace();

      return;
    }

    Dimension frameSize = parentWindow.getSize();
    Dimension dialogSize = dialog.getSize();

    // A 800x600 parent and a 200x100 dialog give offsets of 300 and 250. A dialog larger than its
    // parent gets negative offsets and overhangs it.
    int offsetX = (frameSize.width - dialogSize.width) / 2;
    int offsetY = (frameSize.height - dialogSize.height) / 2;

    dialog.setLocation(parentLocation.x + offsetX, parentLocation.y + offsetY);
  }

  /**
   * Counts every report, including suppressed ones; nothing here resets it.
   */
  public static int exceptionCount = 0;

  public static void reportException(Throwable e, boolean zoomGlitch, Dispatcher dispatcher) {
    boolean modal = false;
    exceptionCount++;

    // Only the first report of the run opens a dialog. Later reports, and every report in a
    // sandbox, only go to standard error.
    if (Preferences.isSandboxed() || exceptionCount > 1) {
      System.err.println("Suppressing exception dialog");
      e.printStackTrace(System.err);
      return;
    }

    e.printStackTrace();

    StringBuffer buf = new StringBuffer();

    StringWriter stringWriter = new StringWriter();
    PrintWriter writer = new PrintWriter(stringWriter, true);
    e.printStackTrace(writer);
    buf.append(stringWriter.toString());

    // All information gathering sits in this try. A Throwable from any step ends the gathering and
    // its own trace is appended, so the dialog still opens with whatever was collected up to then.
    try {
      buf.append("\nVM info:\n***Generic");
      buf.append(PlatformInfo.getJavaVersionInfo());
      buf.append("\n***OS X");
      buf.append(PlatformInfo.getMacOsInfo());
      buf.append("\n\nLicense:\n");
      License.appendLicenseInfo(buf);

      // Without a dispatcher, the report holds only the trace, VM, OS and licence sections.
      if (dispatcher != null) {
        buf.append("\n\nCurrent mode:\n");
        buf.append(dispatcher.primaryMode.getName());
        buf.append("\n\nConstruction:\n");

        // One writer and buffer serve all four sections. drainSection empties the buffer after
        // each one, so no section repeats the one before it.
        StringWriter stringWriter2 = new StringWriter();

        PrintWriter w2 = new PrintWriter(stringWriter2);
        dispatcher.construction.write(w2, false, false, new ScriptWriter(w2), new ArrayList());
        drainSection(w2, stringWriter2, buf);

        buf.append("\n\nDispatcher:\n");
        dispatcher.saveSettings(w2);
        drainSection(w2, stringWriter2, buf);
        buf.append("\n\nSimulation:\n");

        dispatcher.animationManager.write(w2, null);
        drainSection(w2, stringWriter2, buf);
        buf.append("\n\nAssignments:\n");
        dispatcher.saveState(w2);
        drainSection(w2, stringWriter2, buf);
      }
    } catch (Throwable e2) {
      buf.append("\n\nWhile gathering information, the following exception occured:\n");
      StringWriter stringWriter2 = new StringWriter();
      e2.printStackTrace(new PrintWriter(stringWriter2, true));
      buf.append(stringWriter2.toString());
    }

    PageDialog eventDialog = ComponentFactory.createDialog(
        ImageCache.getMainFrame(), null);

    eventDialog.setTitle("Internal Error");
    eventDialog.setContentLayout(new RowLayout());
    // modal is false here, so setVisible below returns at once and the caller goes on.
    eventDialog.setModal(modal);

    ValueLabel label1 = ComponentFactory.createLabel(
        "Please report the following via eMail to bugs@bugreports.example");

    HighlightableTextInput causeText = ComponentFactory.createTextArea(buf.toString(), 20, 60);

    ActionControl cancelButton = ComponentFactory.createPlainButton(Messages.get("cancel"));
    cancelButton.setActionCommand("CMD0XX");
    cancelButton.addActionListener(new DialogButtonListener(eventDialog));

    // Two specific licence email values are turned into an empty string so the From field starts
    // blank.
    String licensedEmail = License.getEmail();

    if (licensedEmail.equals("publicbeta@bugreports.example") || licensedEmail.equals("*none*")) {
      licensedEmail = "";
    }

    ValueTextField emailField = ComponentFactory.createTextField(licensedEmail, 3*10);
    ValueTextField subjectField = ComponentFactory.createTextField(
        "Automatic Bug Report -- Version " + Version.shortVersion, 3*10);
    HighlightableTextInput bodyArea = ComponentFactory.createTextArea("", 6, 50);

    ActionButton sendMailButton = ComponentFactory.createPlainButton("Try to send mail");

    // The listener receives the editable components themselves, not a copy of their current text.
    sendMailButton.addActionListener(new MailSendListener(
        emailField, subjectField, bodyArea, causeText, eventDialog));

    WindowCloser closer = new WindowCloser(false, (Component) sendMailButton);

    WrappedTextPanel instruction = new WrappedTextPanel(
        "You can try to send an E-Mail automatically from here to our bug report "
            + "system. If you want to do that, enter any additional comments on what you "
            + "were doing into the text area above and provide the following information. "
            + "Only the information contained in the text areas will be sent.");

    eventDialog.addWindowListener(closer);
    eventDialog.addContent("c*+n", label1);
    eventDialog.addContent("Cn", causeText);
    eventDialog.add("Cn", instruction);
    eventDialog.add("c", ComponentFactory.createLabel("From: "));
    eventDialog.addContent("+c*n", emailField);
    eventDialog.add("c", ComponentFactory.createLabel("Subject: "));
    eventDialog.addContent("+c*n", subjectField);
    eventDialog.add("c*n", ComponentFactory.createLabel(
        "Please describe what you were doing and how to reproduce this bug:"));
    eventDialog.addContent("Cn", bodyArea);
    eventDialog.addContent("*c", sendMailButton);
    eventDialog.addContent("*c*n", cancelButton);
    eventDialog.pack();
    centerOnParent(eventDialog);
    eventDialog.setVisible(true);

    if (modal) {
      eventDialog.removeWindowListener(closer);
    }
  }

  /**
   * Both keys are resolved through Messages before the message dialog is shown.
   */
  public static void showText(String key1, String key2, int type) {
    String title = Messages.get(key1);
    String text = Messages.get(key2);

    showMessage(title, text, null, type);
    return;
  }

  /**
   * The flush is needed because w2 is created without auto-flush. Without it, section text could
   * stay in w and show up under the next heading.
   */
  private static void drainSection(PrintWriter w, StringWriter sw, StringBuffer buf) {
    w.flush();
    buf.append(sw.toString());
    // Clearing the buffer makes the next section start from empty.
    sw.getBuffer().setLength(0);
  }
}
