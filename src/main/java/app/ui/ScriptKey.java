/*
 * Wraps a script name whose toString is the Messages text under "scripts." plus that name, for
 * example "scripts.init".
 */
package app.ui;

public final class ScriptKey {
  private String name;

  public ScriptKey(ScriptTreeModel model, String s) {
    name = s;
  }

  @Override
  public final String toString() {
    return Messages.getString("scripts." + name);
  }

  public final String getName() {
    return name;
  }
}
