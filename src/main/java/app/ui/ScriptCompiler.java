/*
 * Defines the contract each scripting language compiler fulfils, and holds the Dispatcher it is
 * attached to plus an optional ViewPort override. attach must run before getProvider, which reads
 * context.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

public abstract class ScriptCompiler {

  public abstract String getClassName();

  public abstract void reset();

  public abstract String getLanguageName();

  public abstract void initEngine();

  public ScriptCompiler() {
  }

  public final ViewPort getProvider() {
    // An explicitly set provider wins. Otherwise it returns the first of the dispatcher's ports,
    // or null when there are none.
    if (provider != null)
      return provider;
    if (context.ports.size() > 0)
      return context.ports.get(0);
    else
      return null;
  }

  public final void setProvider(ViewPort viewport) {
    provider = viewport;
  }

  public abstract ScriptResult compile(String s, String s1);

  public void attach(Dispatcher dispatcher) {
    context = dispatcher;
  }

  public Dispatcher getContext() {
    return context;
  }

  protected Dispatcher context;
  private ViewPort provider;

  /** Same as setProvider. */
  public final void setViewPort(ViewPort viewport) {
    setProvider(viewport);
  }

  /** Same as getClassName. */
  public final String getName() {
    return getClassName();
  }

  /** Releases what the compiler holds (its engine and variables); the next compile starts anew. */
  public void dispose() {
    reset();
  }
}
