/*
 * Runs script source through a javax.script engine each time evaluate is called, wrapping whatever
 * it returns in an ObjectValue.
 */
package app.ui;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import de.telnetec.geometry.formula.ObjectValue;
import de.telnetec.math.UndefinedValue;
import de.telnetec.math.MathValue;

public final class ScriptEvaluation implements ScriptResult {

  public ScriptEvaluation(ScriptEngine scriptengine, String s, JRubyCompiler jrubycompiler) {
    engine = scriptengine;
    source = s;
  }

  @Override
  public final MathValue evaluate() {
    try {
      Object o = engine.eval(source);
      System.out.println("o = " + o);
      return new ObjectValue(o);
    } catch (ScriptException scriptexception) {
      failed = true;
      System.out.println("e = " + scriptexception);
      scriptexception.printStackTrace();
    }
    return UndefinedValue.INSTANCE;
  }

  @Override
  public final boolean hasError() {
    return failed;
  }

  private ScriptEngine engine;
  private String source;
  private boolean failed;
}
