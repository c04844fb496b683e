package de.telnetec;

import app.FrameContext;
import app.Job;

import de.telnetec.ports.Dispatcher;

class QuitJob extends Job
{
	final Dispatcher port;
	final FrameContext frame;
	final Application app;
	
	QuitJob(Application app, Dispatcher port, 
			FrameContext frame){
				this.app=app;
		this.port=port;
		this.frame=frame;
	}
	
	/**
	 * The port is removed and the kernel disposed before frame cleanup. The application quits only
	 * when isBusy reports false.
	 */
	@Override
	public void run(){
		port.removePort(frame.getPort());
		port.dispose();
		app.scheduleFrameCleanup(frame);
		if (!Dispatcher.isBusy()) {
			app.quit();
		}
	}
}
