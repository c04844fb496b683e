/*
 * Stop control for capture playback. It keeps the port collection it was built with and offers a
 * "stop" button element at point (5,5) with index 3, whose listener is built from this tool.
 */
package de.telnetec.actions;

import app.ui.InspectorTarget;
import app.ui.MenuContext;

import de.telnetec.ports.PortCollection;

import java.awt.Point;

final class StopTool implements MenuContext {

	final PortCollection port;

	StopTool(PortCollection pc) {
		port = pc;
	}

	@Override
	public final InspectorTarget getPort() {
		return new ButtonElement(
			"stop",
			"stop.png",
			new AddAllToolsListener(this));

	}

	@Override
	public final Point getPoint() {
		return new Point(5, 5);
	}

	@Override
	public final int getIndex() {
		return 3;
	}

}
