/*
 * Runs Python code already compiled by JythonCompiler in that compiler's shared interpreter.
 * evaluate returns the fixed text "<Jython>" rather than the script's value, and records a caught
 * exception for hasError.
 */
package app.ui;

import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

import de.telnetec.math.MathValue;

/**
 * Executes precompiled Python code, sending both stdout and stderr to the compiler's console
 * writer.
 */
public final class JythonEvaluation implements ScriptResult {

  public JythonEvaluation(PythonInterpreter pythoninterpreter, String s, JythonCompiler jythoncompiler, PyCode pycode) {
    interpreter = pythoninterpreter;
    code = pycode;
    pythoninterpreter.setOut(jythoncompiler.writer);
    interpreter.setErr(jythoncompiler.writer);
  }

  @Override
  public final MathValue evaluate() {
    try {
      interpreter.exec(code);
    } catch (Exception exception) {
      exception.printStackTrace();
      // failed is never reset, so after one failed run hasError stays true for every later call.
      failed = true;
    }
    return new TextValue("<Jython>");
  }

  @Override
  public final boolean hasError() {
    return failed;
  }

  private PythonInterpreter interpreter;
  private PyCode code;
  private boolean failed;
}
