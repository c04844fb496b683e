package de.telnetec;

import app.ui.Preferences;

import de.telnetec.api.ElementFinder;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.EventQueue;
import java.io.File;

/**
 * Starts the desktop program. Application.getInstallDir() finds the installation through this
 * class's resource.
 */
public final class Cindy {

	private Cindy() {
	}

	/**
	 * Loads the preferences (the static parts of Application and Dispatcher read them), creates
	 * the application and a first construction, opens its Euclidean window on the event thread,
	 * then opens each file named on the command line into it.
	 */
	public static void main(final String[] args) throws Exception {
		Preferences.loadDefault();
		new Application();
		final Dispatcher dispatcher = new Dispatcher();
		// openFile loads into the current kernel
		ElementFinder.forKernel(dispatcher.kernelId);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Application.getInstance().openWindow(new EuclideanPort(), dispatcher);
			}
		});
		// files are loaded on the job thread, as the Load command and the recent files do
		Dispatcher.displayUpdater.post(new Runnable() {
			public void run() {
				for (int i = 0; i < args.length; i++) {
					Application.openFile(new File(args[i]));
				}
			}
		});
	}
}
