package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * The node of the script tree that holds the "Simple Script" entries of a construction.
 */
public final class SimpleScriptsNode
{
	private final Dispatcher document;
	private final ScriptTreeModel model;

	public SimpleScriptsNode(Dispatcher document, ScriptTreeModel model) {
		this.document = document;
		this.model = model;
	}
}
