package de.telnetec.actions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the class browser's window hides it like its cancel button; the browser stays
 * unconfirmed. With dispose set the window is disposed as well.
 */
class WindowCloseListener extends WindowAdapter {
	final ClassBrowser browser;
	final boolean dispose;

	WindowCloseListener(ClassBrowser browser, boolean dispose) {
		this.browser = browser;
		this.dispose = dispose;
	}

	public void windowClosing(WindowEvent e) {
		browser.setVisible(false);
		if (dispose) {
			browser.dispose();
		}
	}
}
