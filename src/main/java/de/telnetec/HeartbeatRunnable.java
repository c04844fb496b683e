package de.telnetec;

import de.telnetec.ports.Dispatcher;

class HeartbeatRunnable implements Runnable
{
	final CindyApplet applet;
	HeartbeatRunnable(CindyApplet applet){
				this.applet=applet;
	}
	/**
	 * Debugging heartbeat: pings the dispatcher and prints a message once a
	 * second until the thread is interrupted.
	 */
	public void run() {
	 		boolean running = true;
		 		while (running) {
		 			Dispatcher.displayUpdater.ping();
		 			applet.printDebug("bum");
		 			
			try {
				 			Thread.sleep(1000);
			 		} catch (InterruptedException e) {
				 			// An interrupt ends the loop after printing the trace. The ping and
				 			// message run before the first sleep.
				 			running = false;
				 		    e.printStackTrace();
			 		}
		 	}
	}
}
