/*
 * Compiles scripts for the javax.script engine registered as "jruby", creating it lazily on first
 * compile and sending its output to the ConsoleOutput built in attach. Because initEngine reads
 * that writer, attach should run before the first compile. reset drops the engine so the next
 * compile builds a fresh one.
 */
package app.ui;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import de.telnetec.ports.Dispatcher;

public final class JRubyCompiler extends ScriptCompiler {
  static {
    SharedErrorLog.getInstance();
  }

  @Override
  public final String getClassName() {
    return "de.telnetec.api.scripting.JRubyCompiler";
  }

  @Override
  public final void reset() {
    engine = null;
  }

  @Override
  public final String getLanguageName() {
    return "JRuby";
  }

  @Override
  public final void initEngine() {
    ScriptEngineManager scriptenginemanager = new ScriptEngineManager();
    engine = scriptenginemanager.getEngineByName("jruby");
    System.out.println("engine = " + engine);
    Dispatcher dispatcher = context;
    // puts and print write to the engine's context writer: the construction's console
    if (engine != null)
      engine.getContext().setWriter(writer);
  }

  @Override
  public final ScriptResult compile(String s, String s1) {
    if (engine == null)
      initEngine();
    if (engine == null)
      return new SegmentFormula(0, 0, "Cannot find JRuby compiler", null);
    else
      return new ScriptEvaluation(engine, s, this);
  }

  @Override
  public final void attach(Dispatcher dispatcher) {
    super.attach(dispatcher);
    writer = new ConsoleOutput(dispatcher.getScriptEngine());
  }

  private ScriptEngine engine;
  private ConsoleOutput writer;
}
