package de.telnetec;

import app.Job;

/**
 * Job that notifies the port listeners of an opened frame with no frame context.
 */
class FrameCloseJob extends Job
{
	final WindowCloseListener listener;
	FrameCloseJob(WindowCloseListener listener)
	{	
		this.listener = listener;
	}
	@Override
	public void run()
	{
		// Passes null as the frame context, so listeners must accept null.
		listener.application.notifyFrameOpened(null);
	}
}
