/*
 * Shows a modal dialog offering four choices, owned by the given frame, with the title, message
 * and button texts looked up as message keys. All four buttons share one DialogButtonListener,
 * which stores the pressed index (0 to 3) and hides the dialog. run blocks in setVisible until
 * then, so the caller reads buttonListener.result after run returns. The result is preset to
 * resultCode, so it keeps that value when no button action fires.
 */
package app.ui;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

import de.telnetec.ports.FontSet;

final class ChoiceDialogTask implements Runnable {
	
	/**
	 * Created anew in each run and null before the first one.
	 */
	DialogButtonListener buttonListener;

	private final String titleKey;

	private final String messageKey;

	private final String choice1Key;

	private final String choice2Key;
	
	private final String choice3Key;
	
	private final String choice4Key;

	private final int defaultChoice;

	private final int resultCode;
	
	private Frame owner;

	public ChoiceDialogTask(String title, String message, String choice1, String choice2, String choice3,
			String choice4, int defaultChoice, int resultCode, Frame owner)
	{
		this.titleKey = title;
		this.messageKey = message;
		this.choice1Key = choice1;
		this.choice2Key = choice2;
		this.choice3Key = choice3;
		this.choice4Key = choice4;
		this.defaultChoice = defaultChoice;
		this.resultCode = resultCode;
		this.owner = owner;
	}


	@Override
	public final void run() {

		JDialog dialog = ComponentFactory.createDialog(this.owner, null);
				
		dialog.setTitle(Messages.getMessage(this.titleKey));
		
		dialog.setModal(true);
	
		this.buttonListener = new DialogButtonListener(dialog);
	
		WrappedTextPanel box = new WrappedTextPanel(Messages.getMessage(this.messageKey));
		box.setFont(FontSet.textFont);
		
		ActionControl choice1 = ComponentFactory
				.createPlainButton(Messages.getMessage(this.choice1Key));
		// CMD0XX to CMD3XX become results 0 to 3 in DialogButtonListener.
		choice1.setActionCommand("CMD0XX");
		choice1.addActionListener(this.buttonListener);
	
		ActionControl choice2 = ComponentFactory
				.createPlainButton(Messages.getMessage(this.choice2Key));
	
		choice2.setActionCommand("CMD1XX");
		choice2.addActionListener(this.buttonListener);
		ActionControl choice3 = ComponentFactory
				.createPlainButton(Messages.getMessage(this.choice3Key));
		choice3.setActionCommand("CMD2XX");
		choice3.addActionListener(this.buttonListener);
		ActionControl choice4 = ComponentFactory
				.createPlainButton(Messages.getMessage(this.choice4Key));
		choice4.setActionCommand("CMD3XX");
		choice4.addActionListener(this.buttonListener);
		
		dialog.add("cn", box);
		dialog.add("+*c", (Component) choice1);
		dialog.add("*c", (Component) choice2);
		dialog.add("*c", (Component) choice3);
		dialog.add("*c+n", (Component) choice4);
		dialog.pack();
		
		Dialogs.centerOnParent(dialog);
	
		Component defaultButton = null;
	
		// A defaultChoice outside 0 to 3 leaves defaultButton null, and the shared WindowCloser
		// instance is used instead of one tied to a button.
		switch (this.defaultChoice) {
		case 0:
			defaultButton = (Component) choice1;
			break;
		case 1:
			defaultButton = (Component) choice2;
			break; 
		case 2:
			defaultButton = (Component) choice3;
			break;
		case 3:
			defaultButton = (Component) choice4;
			break;
	}
	
	// Set before the dialog is shown, since setVisible blocks until a button or a close ends it.
	this.buttonListener.result = this.resultCode;
	
	WindowCloser wc;
	
	if (defaultButton == null) {
		wc = WindowCloser.getInstance();
	} else {
		wc = new WindowCloser(false, defaultButton);
	}
	
	dialog.addWindowListener(wc);
	
	dialog.setVisible(true);
		
	// Runs once the modal dialog has been hidden, so wc does not stay attached to the dialog.
	dialog.removeWindowListener(wc);
	}

}
