/*
 * Runs as a CindyCommand. run fetches the script compiler from the Dispatcher, compiles and
 * evaluates the stored source, then sets render mode 3 and queues the Dispatcher on the display
 * updater.
 */
package de.telnetec.api;

import app.ui.ScriptCompiler;
import app.ui.ScriptResult;

import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * Compiles source (scriptName) through the CindyScript compiler, evaluates it, keeps the formatted
 * value in resultText and queues a redraw.
 */
public final class ScriptEvaluator extends CindyCommand  {

    private final String source;
    private Dispatcher app;
    private ViewPort port;
    private String scriptName;
    public String resultText;
 
	public ScriptEvaluator(String source, Dispatcher a,
			ViewPort port, String scriptName) {
	    this.source = source;
	    this.app = a;
	    this.port = port;
	    this.scriptName = scriptName;
	}

    @Override
    public final void run() {
        
        ScriptCompiler c =
            app.getFormulaFunction(
               "de.telnetec.geometry.formula.CindyScriptCompiler");
            
        ScriptResult compiled = c.compile(source,this.scriptName);

        // The provider is set after compiling but before evaluating.
        c.setProvider(this.port);
        MathValue r;
        
        // A null evaluation leaves resultText empty rather than null, so readers need no null
        // check.
        if ((r = compiled.evaluate()) != null) {
            this.resultText = r.format(app.eventHandler);
        } else {
            this.resultText = "";
        }
            
            app.renderMode(3);
            Dispatcher.displayUpdater.enqueue(app);
    }

}
