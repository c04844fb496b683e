package de.telnetec;

import app.ui.ApplicationWindowRef;
import app.ui.MainWindow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens to each main window: the activated one becomes the application's current window
 * context, and closing a window closes its view (asking to save for the last view of a
 * construction).
 */
final class WindowCloseListener extends WindowAdapter {

	final Application application;

	WindowCloseListener(Application application) {
		this.application = application;
	}

	public void windowActivated(WindowEvent e) {
		ApplicationWindowRef ctx = (ApplicationWindowRef) application.windowContexes.get(e.getWindow());
		// windows of other kinds (dialogs, the inspector) are not in the table
		if (ctx == null)
			return;
		application.mainContext = ctx;
		application.notifyPortChanged(ctx.getDispatcher());
	}

	public void windowClosing(WindowEvent e) {
		application.closeFrame((MainWindow) e.getWindow());
	}
}
