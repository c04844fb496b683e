/*
 * Pooled task that applies one attribute value to an AttributeRegistry and then asks the
 * dispatcher's construction to update the given bounds listener. create fills a reused instance,
 * execute does the work, and finish hands the instance back to the pool. A caller therefore should
 * not use the job after finish.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

public final class UpdateJob extends Task {
  private static TaskPool pool = new TaskPool(new UpdateJobFactory());
  private AttributeRegistry model;
  private AttributeKey key;
  private Value newValue;
  private boolean force;
  private Object payload;
  private Dispatcher dispatcher;
  private de.telnetec.geometry.AttributeListener bounds;

  private UpdateJob () {
  }

  /**
   * Every field is overwritten, so no state from an earlier use of the pooled instance carries
   * over.
   */
  public final static Task create (AttributeRegistry model,
        AttributeKey o, Value s, boolean force, Object arg,
        Dispatcher dispatcher,
        de.telnetec.geometry.AttributeListener bounds) {
    UpdateJob t = (UpdateJob) pool.acquire();
    t.model = model;
    t.key = o;
    t.newValue = s;
    t.dispatcher = dispatcher;
    t.bounds = bounds;
    t.force = force;
    t.payload = arg;
    // A null dispatcher raises an Error, not an exception, after the instance has already been
    // taken from the pool.
    if (dispatcher == null)
      throw new IllegalAccessError("UpdateJob needs dispatcher != null");
    return t;
  }

  public final void execute () {
    model.applyValue(key, newValue, force, payload, dispatcher);
    if (dispatcher != null)
      dispatcher.construction.updateBounds(bounds);
  }

  public final void finish () {
    pool.release(this);
  }

  // Used by the pool's factory to create fresh instances.
  UpdateJob (byte unused) {
    this();
  }
}
