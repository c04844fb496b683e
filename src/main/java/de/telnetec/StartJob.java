package de.telnetec;

import app.ui.AbstractJob;
import de.telnetec.comm.CaptureReplayer;

import de.telnetec.modes.BaseMode;

class StartJob extends AbstractJob
{
	final CindyApplet applet;

	StartJob(CindyApplet applet)
	{
		this.applet = applet;
	}

	/**
	 * Activates the current primary mode again first (StopJob deactivates it). It then replays the
	 * capture file, when one is set, against the applet's kernel and port.
	 */
	@Override
	public void execute()
	{
		applet.printDebug("Start Job execute() started");

		((BaseMode) applet.port.primaryMode.getValue()).onActivate();

		if (applet.captureName != null) {
			applet.printDebug(
				"loading captureFile = " + applet.captureName);
			CaptureReplayer replayer = new CaptureReplayer(applet.port, applet.viewport, 10, 1500);
			replayer.load(applet, applet.captureName, applet.port, applet.viewport);
		}
		applet.printDebug("Start Job execute() finished");
	}

	/**
	 * Cancelling has no effect on this job.
	 */
	public void cancel()
	{
		
	}
	
	@Override
	public String toString()
	{
		return "Start (" + applet.getName() + ")";
	}
}
