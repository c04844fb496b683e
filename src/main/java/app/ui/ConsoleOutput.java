package app.ui;

import java.io.Writer;

/**
 * The output of a script engine (print statements, errors), sent to the script console of a
 * construction (ScriptTreeModel.print).
 */
public final class ConsoleOutput extends Writer
{
	private final ScriptTreeModel console;

	public ConsoleOutput(ScriptTreeModel console) {
		this.console = console;
	}

	public void write(char[] buf, int off, int len) {
		if (len > 0) {
			console.print(new String(buf, off, len));
		}
	}

	public void flush() {
	}

	public void close() {
	}
}
