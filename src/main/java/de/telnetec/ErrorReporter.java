package de.telnetec;

import app.ui.AbstractJob;
import app.ui.LayoutHelper;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an error in the applet's area, in place of the view, and in the browser's status line.
 */
final class ErrorReporter extends AbstractJob {

	final CindyApplet applet;
	final String message;
	final Exception exception;

	ErrorReporter(CindyApplet applet, String message, Exception exception) {
		this.applet = applet;
		this.message = message;
		this.exception = exception;
	}

	@Override
	public void execute() {
		final String text = exception == null ? message : message + "\n" + exception;
		// the widgets are changed on the event thread; this job does not wait for it
		LayoutHelper.invokeOnAwt(new Runnable() {
			public void run() {
				JTextArea area = new JTextArea(text);
				area.setEditable(false);
				area.setLineWrap(true);
				area.setWrapStyleWord(true);
				Container cc = applet.getContentPane();
				cc.removeAll();
				cc.setLayout(new BorderLayout());
				cc.add(new JScrollPane(area), BorderLayout.CENTER);
				cc.validate();
				cc.repaint();
			}
		});
		if (applet.getAppletContext() != null) {
			applet.showStatus(message);
		}
	}

	@Override
	public String toString() {
		return "Error (" + applet.getName() + "): " + message;
	}
}
