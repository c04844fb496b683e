package de.telnetec.actions;

import app.replay.WindowUtils;

import de.telnetec.Application;
import de.telnetec.ports.DrawContext;

class CloseWindowTask implements Runnable {

	final DrawContext port;
	final CloseWindow owner;

	CloseWindowTask(CloseWindow owner, DrawContext port) {
		this.owner = owner;
		this.port = port;
	}

	public void run() {
		// The window is looked up from the port when the task runs, not when it is queued. A window
		// other than a context window gives no port (null), and there is no frame to close then.
		if (port != null)
			Application.getInstance().closeWindow(WindowUtils.getWindow(port));
	}

}
