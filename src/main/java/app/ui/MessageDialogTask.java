/*
 * Shows a blocking message dialog over the application frame, with the given text, title, message
 * type and icon.
 */
package app.ui;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import de.telnetec.Application;

final class MessageDialogTask implements Runnable {
	private String message;
	private String title;
	private int messageType;
	private ImageIcon icon;

	MessageDialogTask(String message, String title, int messageType,
			ImageIcon icon)
	{
		this.message = message;
		this.title = title;
		this.messageType = messageType;
		this.icon = icon;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(Application.getFrame(), this.message, this.title, this.messageType, this.icon);
	}
}
