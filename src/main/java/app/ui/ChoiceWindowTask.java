/*
 * Two-choice version of the modal choice dialog, owned by the main frame from ImageCache. The
 * buttons are placed through PageDialog.addContent. The pressed index (0 or 1) ends up in
 * buttonListener.result, which is preset to resultCode and read after run returns.
 */
package app.ui;

import java.awt.Component;

import de.telnetec.ports.FontSet;

final class ChoiceWindowTask implements Runnable {
	
	DialogButtonListener buttonListener;

	private final String titleKey;

	private final String messageKey;

	private final String choice1Key;

	private final String choice2Key;

	private final int defaultChoice;

	private final int resultCode;
	
	public ChoiceWindowTask(String title, String message, String choice1, String choice2,
			int defaultChoice, int resultCode) {
		this.titleKey = title;
		this.messageKey = message;
		this.choice1Key = choice1;
		this.choice2Key = choice2;
		this.defaultChoice = defaultChoice;
		this.resultCode = resultCode;
	}


	@Override
	public final void run() {

		PageDialog dialog = ComponentFactory.createDialog(ImageCache.getMainFrame(), null);
				
		dialog.setTitle(Messages.getMessage(this.titleKey));
		
		dialog.setModal(true);
	
		WrappedTextPanel box = new WrappedTextPanel(Messages.getMessage(this.messageKey));
		box.setFont(FontSet.textFont);
		
		ActionControl choice1 = ComponentFactory
				.createPlainButton(Messages.getMessage(this.choice1Key));
		choice1.setActionCommand("CMD0XX");
		// Must exist before either button is wired, because both buttons share it.
		this.buttonListener = new DialogButtonListener(dialog);
		choice1.addActionListener(this.buttonListener);
	
		ActionControl choice2 = ComponentFactory
				.createPlainButton(Messages.getMessage(this.choice2Key));
	
		choice2.setActionCommand("CMD1XX");
		choice2.addActionListener(this.buttonListener);
	
		dialog.add("cn", box);
		dialog.addContent("*c", choice1);
		dialog.addContent("cn", choice2);
		dialog.pack();
		
		Dialogs.centerOnParent(dialog);
	
		Component defaultButton = null;
	
		// A defaultChoice other than 0 or 1 means no default button, so the shared WindowCloser is
		// used.
		switch (this.defaultChoice) {
		case 0: 
			defaultButton = (Component) choice1;
			break;
		case 1:
			defaultButton = (Component) choice2;
			break; 
		}
	
		this.buttonListener.result = this.resultCode;
		WindowCloser wc;
		if (defaultButton == null) {
			wc = WindowCloser.getInstance();
		} else {
			wc = new WindowCloser(false, defaultButton);
		}
		dialog.addWindowListener(wc);
		// Blocks while the modal dialog is shown, which is why wc is removed only afterwards.
		dialog.show();
		dialog.removeWindowListener(wc);
	}

}
