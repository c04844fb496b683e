package de.telnetec;

import app.ui.AbstractJob;

/**
 * The applet's init work on the job thread: loads the construction, builds the view and the
 * modes, and shows the construction (CindyApplet.initPort).
 */
final class InitJob extends AbstractJob {

	final CindyApplet applet;

	InitJob(CindyApplet applet) {
		this.applet = applet;
	}

	@Override
	public void execute() {
		applet.printDebug("Init Job execute() started");
		applet.initPort(true);
		applet.printDebug("Init Job execute() finished");
	}

	@Override
	public String toString() {
		return "Init (" + applet.getName() + ")";
	}
}
