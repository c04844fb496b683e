package antlr;

import app.replay.BitSet;

/**
 * Formats a file name and line number as a prefix for error messages.
 */
public final class NameLookup {
	private static InputHandler impl;

	static {
		new BitSet();
		impl = new InputHandler();
	}

	/**
	 * Delegates to the single InputHandler built once in the static initializer.
	 */
	public static String lookup(String fileName, int line) {
		return impl.format(fileName, line);
	}

}
