/*
 * When an action fires, the current port is checked for isAnimated; if it passes, the port's
 * background image is set from the row selected in the owner's media table, and the change is
 * recorded as one undoable edit group. The attribute-change edit is built before loadAttribute
 * runs, so it is given the port's current value. After any path, including a skipped or failed
 * load, the dispatcher's display is refreshed.
 */
package de.telnetec.ports;

import app.ui.EditGroup;
import app.ui.LoadException;
import app.ui.StringValue;
import app.ui.UnsupportedAttributeException;

import de.telnetec.Application;
import de.telnetec.geometry.AttributeChangeEdit;
import de.telnetec.geometry.CoordinateFormat;

import app.ui.JobExecutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

final class BackgroundImageListener implements ActionListener {
	private MediaBrowser owner;

	BackgroundImageListener(MediaBrowser panel) {
		this.owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		Application.getCurrentPort();
		EditGroup editGroup = new EditGroup("background.image.change");
		ViewPort port;
		if ((port = Application.getCurrentPort()).isAnimated()) {
			try {
				ArrayList s = new ArrayList(1);
				s.add(port);
				editGroup.add(new AttributeChangeEdit(s, port
						.getAttribute(ViewPort
								.getBackgroundImageProperty(), (CoordinateFormat) null),
						ViewPort
								.getBackgroundImageProperty()));
				String src = "";
				// With no selected row the path stays empty. Otherwise the row index picks the
				// entry in the dispatcher's attachments list.
				if (this.owner.table.getSelectedRow() >= 0) {
					src = ((MediaEntry) this.owner.dispatcher.attachments
							.get(this.owner.table.getSelectedRow()))
							.getPath();
				}

				port.loadAttribute(ViewPort
						.getBackgroundImageProperty(),
						new StringValue(src));
			} catch (LoadException loadException) {
				loadException.printStackTrace();
				// On a failed load the group is replaced by a fresh empty one, so hasNoEdits holds
				// and nothing reaches the history.
				editGroup = new EditGroup("background.image.change");
				JOptionPane.showMessageDialog(null, loadException.getMessage());
			} catch (UnsupportedAttributeException unsupportedException) {
				unsupportedException.printStackTrace();
				editGroup = new EditGroup("background.image.change");
				JOptionPane.showMessageDialog(null, unsupportedException.getMessage());
			}
		}

		if (!editGroup.hasNoEdits()) {
			this.owner.dispatcher.history.record(editGroup);
		}

		// This runs on every action, even when the port was not animated or loading failed.
		Dispatcher.displayUpdater.update(this.owner.dispatcher);
	}

	BackgroundImageListener(MediaBrowser attachmentPanel, byte access) {
		this(attachmentPanel);
	}
}
