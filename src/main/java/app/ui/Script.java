/*
 * Pairs a script's source text with the compiler that turns it into a ScriptResult, caching the
 * last compile result and an optional name. Only name and source take part in Java serialization,
 * since compiler and compiled are transient.
 */
package app.ui;

import java.io.Serializable;

public class Script implements Serializable {
  private static final SharedErrorLog registry = SharedErrorLog.getInstance();

  public Script(String s, ScriptCompiler scriptcompiler) {
    source = s;
    compiler = scriptcompiler;
    compiled = null;
    name = null;
  }

  public final String getSource() {
    return source;
  }

  /**
   * Stores whatever the compiler returns, including null from JythonCompiler on a syntax error.
   * Until this runs, getCompiled returns null, and setSource does not clear an earlier result.
   */
  public final void compile() {
    SharedErrorLog log = registry;
    compiled = compiler.compile(source, getDisplayName());
  }

  public final ScriptResult getCompiled() {
    return compiled;
  }

  @Override
  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("Script:\n");
    stringbuffer.append(source);
    return stringbuffer.toString();
  }

  public final void setSource(String s) {
    source = s;
  }

  public final void setName(String s) {
    // An empty name counts as unset, so getDisplayName falls back to "Script (Python)" for
    // JythonCompiler.
    if (s != null && s.equals(""))
      s = null;
    name = s;
  }

  public final String getName() {
    return name;
  }

  public final ScriptCompiler getCompiler() {
    return compiler;
  }

  public final String getDisplayName() {
    if (name != null)
      return name;
    else
      return "Script (".concat(compiler.getLanguageName()).concat(")");
  }

  public void setKind(String s) {
  }

  public String getKind() {
    return "";
  }

  public final void replaceInSource(String s, String s1) {
    System.out.println("regex = " + s);
    System.out.println("newname = " + s1);
    System.out.println("source = " + source);
    // s is a regular expression and s1 a replacement in which $ and backslash are special, per
    // String.replaceAll. For example, "\\bf\\b" with "g" renames every whole-word f to g.
    source = source.replaceAll(s, s1);
    System.out.println("source = " + source);
  }

  private String name;
  private String source;
  private transient ScriptCompiler compiler;
  private transient ScriptResult compiled;

  /** Same as getCompiled. */
  public final ScriptResult getResult() {
    return compiled;
  }

  /** Same as getSource. */
  public final String getText() {
    return source;
  }

  /** The name the script file gives the script (kernel.newScript(occasion, name); endScript names it). */
  public final String getType() {
    return getName();
  }

  /** Same as replaceInSource. */
  public final void replaceFunction(String s, String s1) {
    replaceInSource(s, s1);
  }
}
