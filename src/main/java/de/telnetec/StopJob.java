package de.telnetec;

import app.ui.AbstractJob;

import de.telnetec.modes.BaseMode;

/**
 * The applet's stop work on the job thread: the current primary mode is deactivated, as StartJob
 * activated it.
 */
final class StopJob extends AbstractJob {

	final CindyApplet applet;

	StopJob(CindyApplet applet) {
		this.applet = applet;
	}

	@Override
	public void execute() {
		applet.printDebug("Stop Job execute() started");
		// nothing to stop when init failed before a kernel was attached
		if (applet.port != null) {
			BaseMode mode = (BaseMode) applet.port.primaryMode.getValue();
			if (mode != null) {
				mode.onDeactivate();
			}
		}
		applet.printDebug("Stop Job execute() finished");
	}

	@Override
	public String toString() {
		return "Stop (" + applet.getName() + ")";
	}
}
