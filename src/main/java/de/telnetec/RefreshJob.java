package de.telnetec;

import app.ui.AbstractJob;

import de.telnetec.ports.Dispatcher;

/**
 * Brings the applet up to date after its kernel was rebuilt (Dispatcher.refreshWindow): the
 * construction is recalculated, the view updated and the applet laid out again.
 */
final class RefreshJob extends AbstractJob {

	final CindyApplet applet;

	RefreshJob(CindyApplet applet) {
		this.applet = applet;
	}

	@Override
	public void execute() {
		Dispatcher port = applet.port;
		// the applet was destroyed in the meantime
		if (port == null) {
			return;
		}
		port.construction.recalculate();
		Dispatcher.displayUpdater.update(port);
		applet.getContentPane().validate();
		applet.repaint();
	}

	@Override
	public String toString() {
		return "Refresh (" + applet.getName() + ")";
	}
}
