/*
 * Queued job that passes one mouse wheel event to its view port's handleMouseWheel when the
 * display updater runs it.
 */
package de.telnetec.ports;

import app.ui.AbstractJob;

import java.awt.event.MouseWheelEvent;

final class MouseWheelTask extends AbstractJob {

	private ViewPort port;
	private MouseWheelEvent evt;

	MouseWheelTask(ViewInputHandler h,ViewPort port,MouseWheelEvent evt) {
		this.port = port;
		this.evt = evt;
	}

	@Override
	public final void execute() {
		port.handleMouseWheel(evt);
	}
}
