/*
 * Compiles Python source with Jython for one shared PythonInterpreter, created lazily on the first
 * compile or after reset. initEngine binds a DrawApi over the attached Dispatcher as a global and
 * defines lowercase Python helpers that forward to it, so attach must precede the first compile.
 * Compile errors go to the ConsoleOutput writer that attach creates.
 */
package app.ui;

import java.io.IOException;
import java.io.PrintWriter;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

import de.telnetec.api.DrawApi;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;

public final class JythonCompiler extends ScriptCompiler {
  private static final SharedErrorLog logger = SharedErrorLog.getInstance();

  @Override
  public final String getClassName() {
    return "de.telnetec.api.scripting.JythonCompiler";
  }

  @Override
  public final void reset() {
    interpreter = null;
  }

  @Override
  public final String getLanguageName() {
    return "Python";
  }

  @Override
  public final void initEngine() {
    interpreter = new PythonInterpreter();
    Dispatcher dispatcher = context;
    interpreter.set("cindylink", new DrawApi(dispatcher));
    if (dispatcher.getGraphAlgorithm() != null) {
      dispatcher.getGraphAlgorithm();
      PythonInterpreter pythoninterpreter = interpreter;
      GraphAlgorithm.update();
    }
    // allpoints starts as an empty Python list each time the interpreter is rebuilt.
    interpreter.exec("allpoints=[]");
    interpreter.exec("def setlinecolor(_r,_g,_b): cindylink.setLineColor(_r,_g,_b)");
    interpreter.exec("def setpointcolor(_r,_g,_b): cindylink.setPointColor(_r,_g,_b)");
    interpreter.exec("def setfillcolor(_r,_g,_b): cindylink.setFillColor(_r,_g,_b)");
    interpreter.exec("def settextcolor(_r,_g,_b): cindylink.setTextColor(_r,_g,_b)");
    interpreter.exec("def drawsegment(_a,_b): cindylink.drawSegment(_a,_b)");
    interpreter.exec("def drawline(_x1,_y1,_x2,_y2): cindylink.drawLine(_x1,_y1,_x2,_y2)");
    interpreter.exec("def drawrect(_x,_y,_w,_h): cindylink.drawRect(_x,_y,_w,_h)");
    interpreter.exec("def fillrect(_x,_y,_w,_h): cindylink.fillRect(_x,_y,_w,_h)");
    interpreter.exec("def drawtext(_s,_x,_y): cindylink.drawText(_s,_x,_y)");
    interpreter.exec("def sleep(_t): cindylink.sleep(_t)");
    interpreter.exec("def getMouseX(): return cindylink.getMouseX()");
    interpreter.exec("def getMouseY(): return cindylink.getMouseY()");
    // drawpoint dispatches on argument count: one argument goes to drawPointTuple, two go to
    // drawPointXY, and any other count draws nothing.
    interpreter.exec("def drawpoint(*args):\n  l = len(args)\n  if l == 1:\n    cindylink.drawPointTuple(args[0])\n  elif l == 2:\n    cindylink.drawPointXY(args[0],args[1])");
    interpreter.exec("def setorigin(_a): cindylink.setOrigin(_a)");
    interpreter.exec("def err(_x): cindylink.err(_x)");
    interpreter.exec("def element(_x): return cindylink.getElementByLabel(_x)");
  }

  @Override
  public final ScriptResult compile(String s, String s1) {
    if (interpreter == null)
      initEngine();
    SharedErrorLog log = logger;
    try {
      // s1 serves as the file name in Python's messages, and exec mode accepts a whole module of
      // statements.
      PyCode pycode = Py.compile_flags(s, s1, "exec", null);
      lastError = null;
      // The compiled code object is handed to JythonEvaluation together with the shared
      // interpreter.
      return new JythonEvaluation(interpreter, s, this, pycode);
    } catch (Throwable throwable) {
      lastError = throwable.getMessage();
      try {
        writer.write("Python error:");
        writer.write(lastError);
        throwable.printStackTrace(new PrintWriter(writer));
      } catch (IOException ioexception) {
        ioexception.printStackTrace();
      }
    }
    // On a compile error, callers get null rather than a ScriptResult, and lastError keeps the
    // message.
    return null;
  }

  @Override
  public final void attach(Dispatcher dispatcher) {
    super.attach(dispatcher);
    writer = new ConsoleOutput(dispatcher.getScriptEngine());
  }

  private PythonInterpreter interpreter;
  private String lastError;
  public ConsoleOutput writer;
}
