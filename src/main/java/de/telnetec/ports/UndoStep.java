/*
 * A task whose execute reselects the InspectListener's items in the construction; finish does
 * nothing.
 */
package de.telnetec.ports;

import app.ui.Task;

final class UndoStep extends Task {

	private InspectListener listener;

	UndoStep(InspectListener inspectListener) {
		listener = inspectListener;
	}

	public final void execute() {
		listener.dispatcher.construction.selectVector(listener.items);
	}

	public final void finish() {
	}

}
