/*
 * Switches a ToolbarPanel to the color scheme of the newly focused window's dispatcher, rebuilding
 * only when that scheme object differs; a null context and the other events are ignored.
 */
package app.ui;

import de.telnetec.ports.WindowContextListener;

/**
 * Wrapper to change ToolBar on Focus change.
 *
 */

final class ToolbarPortListener implements WindowContextListener {

	private ToolbarPanel owner;
	
	ToolbarPortListener(ToolbarPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void portOpened(ApplicationWindowRef c) {}

	@Override
	public final void contextCleared() {}

	@Override
	public final void contextChanged(ApplicationWindowRef c) {
		if (c == null) return;
		ColorTable source = c.getDispatcher().colorScheme;
		if (owner.source != source) {
			owner.source = source;
			owner.rebuild();
		}
	}	
}
