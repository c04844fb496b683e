package app.ui;

import de.telnetec.actions.CommandAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import java.awt.Frame;

public final class ActionJob extends Task {
  private static TaskPool pool = new TaskPool(new TaskFactoryImpl());
  private CommandAction action;
  private ViewPort port;
  private Dispatcher dispatcher;
  private boolean flag;

  private ActionJob () {
  }

  /**
   * Reuses a pooled instance and overwrites all four fields. Unlike UpdateJob, dispatcher is not
   * checked for null.
   */
  public final static Task create (CommandAction a, ViewPort port, boolean flag, Dispatcher dispatcher) {
    ActionJob t = (ActionJob) pool.acquire();
    t.dispatcher = dispatcher;
    t.action = a;
    t.port = port;
    t.flag = flag;
    return t;
  }

  public final void execute () {
    // When the port sits in a window, that window becomes the main frame before the action runs.
    if (port != null) {
      Frame parent = (Frame) LayoutHelper.findWindow(port);
      if (parent != null) {
        ImageCache.setMainFrame((Frame) LayoutHelper.findWindow(port));
      }
    }
    action.execute(port, flag);
    // the refresh queued after this job shows what the action changed
    if (dispatcher != null)
      dispatcher.needsRedraw = true;
  }

  /**
   * Hands this job back to the pool for reuse.
   */
  public final void finish () {
    pool.release(this);
  }

  public final Dispatcher getView () {
    return dispatcher;
  }

  // Used by the pool's factory to create fresh instances.
  ActionJob (byte unused) {
    this();
  }
}
