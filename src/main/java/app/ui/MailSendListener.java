/*
 * Sends a feedback form by mail when its send action fires. The signature is appended to the body
 * after a separator line. Success and failure are reported in message dialogs, and the form is
 * hidden only on success.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

final class MailSendListener implements ActionListener {
	
	private ActionableTextInput emailField, subjectField;

	private HighlightableTextInput textField, sigField;

	private PageDialog dialog;

	MailSendListener(ActionableTextInput from,
			ActionableTextInput subject,
			HighlightableTextInput body,
			HighlightableTextInput signature,
			PageDialog dialog)
	{
		this.emailField = from;
		this.subjectField = subject;
		this.textField = body;
		this.sigField = signature;
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			String emailAdress = this.emailField.getText();
			
			// Only checks that an @ is present: "a@" passes, while "abc" shows a warning and
			// returns with the form still open.
			if (emailAdress.indexOf('@') == -1) {
				Dialogs.showMessage("Not possible",
				"Please enter your E-Mail address into the From: field.", null,
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			TuioClient.sendFeedbackMail(emailAdress, this.subjectField.getText(), this.textField.getText()
					+ "\n\n--------\n\n" + this.sigField.getText());
			Dialogs.showMessage("Thank you!",
							"<html><b>Thank you for supporting the development of Cinderella.</b><br>"
									+ "Your Email was sent sucessfully.</html>",
							null, JOptionPane.INFORMATION_MESSAGE);
			this.dialog.setVisible(false);
		} catch (IOException ex) {
			Dialogs.logger.logErrorWithTrace(
					"while sending mail", ex);
			Dialogs.showMessage("Failure",
					"Could not send email.", null,
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
