package app.ui;

import de.telnetec.ports.Dispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Loads a ".cns" file: a construction written as a script. The text is compiled with the
 * dispatcher's CindyScript compiler and run once; compile errors and failures are logged.
 */
public final class ScriptLoader
{
	private static final String COMPILER = "de.telnetec.geometry.formula.CindyScriptCompiler";

	/**
	 * @param url a File, a URL or the script text (as ConstructionFiles.openStream takes it)
	 */
	public void load(Object url, Dispatcher dispatcher) {
		String text;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					ConstructionFiles.openStream(url), "UTF-8"));
			StringBuffer b = new StringBuffer();
			for (String line; (line = reader.readLine()) != null;) {
				b.append(line).append('\n');
			}
			reader.close();
			text = b.toString();
		} catch (IOException e) {
			SharedErrorLog.getInstance().logErrorWithTrace("cannot read " + url, e);
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		ScriptCompiler compiler = dispatcher.getFormulaFunction(COMPILER);
		if (compiler == null) {
			SharedErrorLog.logError("no script compiler to load " + url);
			return;
		}
		ScriptResult result = compiler.compile(text, String.valueOf(url));
		if (result == null || result.hasError()) {
			SharedErrorLog.logError("cannot compile " + url);
			return;
		}
		result.evaluate();
	}
}
