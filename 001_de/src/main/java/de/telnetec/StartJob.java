package de.telnetec;

import app.AbstractJob;
import app.replay.CaptureReplayer;

import de.telnetec.modes.Mode;

class StartJob extends AbstractJob
{
	final CindyApplet applet;

	StartJob(CindyApplet applet)
	{
		this.applet = applet;
	}

	/**
	 * Deactivates the current primary mode first. It then replays the capture file, when one is
	 * set, against the applet's kernel and port.
	 */
	@Override
	public void execute()
	{
		applet.printHero("Start Job execute() started");

		((Mode) applet.kernel.primaryMode.get()).onDeactivate();

		if (applet.captureFile != null) {
			applet.printHero(
				"loading captureFile = " + applet.captureFile);
			CaptureReplayer replayer = new CaptureReplayer(applet.kernel, applet.port, 10, 1500);
			replayer.playFrom(applet, applet.captureFile, applet.kernel, applet.port);
		}
		applet.printHero("Start Job execute() finished");
	}

	/**
	 * Cancelling has no effect on this job.
	 */
	@Override
	public void cancel()
	{
		
	}
	
	@Override
	public String toString()
	{
		return "Start (" + applet.getName() + ")";
	}
}
