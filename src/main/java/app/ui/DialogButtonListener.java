/*
 * Turns a dialog button's action command into an index in result and hides the dialog. CMD0XX to
 * CMD3XX give 0 to 3, and any other command gives -1.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class DialogButtonListener implements ActionListener {

	/**
	 * Preset by the dialog tasks and read by their callers after the modal dialog closes.
	 */
	int result;
	private JDialog dialog;

	public DialogButtonListener(JDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if (command.equals("CMD0XX")) {
			this.result = 0;
		} else if (command.equals("CMD1XX")) {
			this.result = 1;
		} else if (command.equals("CMD2XX")) {
			this.result = 2;
		} else if (command.equals("CMD3XX")) {
			this.result = 3;
		} else {
			this.result = -1;
		}
		this.dialog.setVisible(false);
	}
}
