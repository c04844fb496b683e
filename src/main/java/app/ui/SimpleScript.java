package app.ui;

/**
 * A script of the "Simple Script" list, with its place in that list.
 */
public final class SimpleScript extends Script
{
	private final SimpleScriptsNode node;
	private final int index;

	public SimpleScript(String source, ScriptCompiler compiler, SimpleScriptsNode node, int index) {
		super(source, compiler);
		this.node = node;
		this.index = index;
	}
}
