/*
 * Abstract base for actions that act both as tools and as Swing action listeners. actionPerformed
 * brings the source window to the front and takes the ViewPort from it when it is a ContextWindow.
 * It reads the Shift modifier, records the action with ActionRecorder, fires a CommandEvent if app
 * events are enabled, then submits the record to ConstructionUpdater and refreshes the kernel
 * display. perform is not called directly here. createButton and createMenuItem register this
 * object as the widget listener, so clicks take the same recording path.
 */
package de.telnetec.actions;

import app.replay.ActionItemMenu;
import app.replay.ActionRecord;
import app.replay.ActionRecorder;
import app.replay.AppEvent;
import app.replay.Button;
import app.replay.CommandEvent;
import app.replay.ContextWindow;
import app.replay.FrameUtils;
import app.replay.Log;
import app.replay.MenuSpec;
import app.replay.StatusText;
import app.replay.Tool;
import app.replay.WidgetFactory;
import app.replay.WindowUtils;

import de.telnetec.Application;
import de.telnetec.ports.ConstructionUpdater;
import de.telnetec.ports.ViewPort;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Base class for all Actions
 */
public abstract class BaseAction extends Tool implements ActionListener {

  private static final Log log = Log.forName("de.telnetec.actions.Action");

  /**
   * log the action, record it and submit the record for execution
   * @param evt the ActionEvent
   */
  public final void actionPerformed(ActionEvent evt) {
    if (log.isDebugEnabled())
      log.debug("ACTION: " + StatusText.getLabel(getActionKey()));

    // The window that sent the event is activated before anything is recorded.
    Window w = WindowUtils.getWindow(evt);
    if (w != null) {
      FrameUtils.activate((Frame)w);
    }

    // source stays null unless the window is a ContextWindow, so records and events from other
    // windows carry no port.
    ViewPort source = null;

    if (w instanceof ContextWindow)
      source = ((ContextWindow)w).getContext();
    
    // Bitwise test of the Shift bit only; other modifiers held at the same time do not change the
    // result.
    boolean shift = (evt.getModifiers()&ActionEvent.SHIFT_MASK) != 0;
    
    ActionRecord r = ActionRecorder.record(this, source, shift, kernel);
    
    // The CommandEvent, and its debug line, exist only while app events are enabled.
    if (AppEvent.isEnabled()) {
      CommandEvent ce = new CommandEvent(kernel, this, shift, source);
      log.debug("ce = "+ce);
      Application.fireEvent(ce);
    }

    // Submission follows the event so listeners see the command first; the display refresh comes
    // last.
    ConstructionUpdater.instance.submit(r);
    kernel.refreshDisplay();
  }

  public abstract void perform(ViewPort from, boolean shift);

  @Override
  public Button createButton(boolean listen) {
    Button b = WidgetFactory.createButton(StatusText.getLabel(getActionKey()), StatusText.getIcon(getActionKey()));
    if (listen)
      b.addActionListener(this);
    String tt = StatusText.getTooltip(getActionKey());
    // A tooltip is set only when StatusText has one for this key.
    if (tt != null)
      b.setToolTipText(tt);
    return b;
  }

  @Override
  public JMenuItem createMenuItem(String ident, MenuSpec spec, ViewPort from) {
    // ident and spec are ignored; only the ViewPort decides the owning frame.
    return createMenuItem(from);
  }

  public JMenuItem createMenuItem(ViewPort from) {
    String label = StatusText.getLabel(getActionKey());
    // The item is tied to the frame of the port's window, and configureMenuItem runs after this
    // listener is attached.
    JMenuItem item = new ActionItemMenu(label, (Frame)WindowUtils.getWindow(from));
    item.addActionListener(this);
    configureMenuItem(item);
    return item;
  }

}
