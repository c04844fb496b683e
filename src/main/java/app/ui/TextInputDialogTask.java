/*
 * Shows a modal one-line text prompt with a localized label and OK and cancel buttons. After run
 * returns, buttonListener.result is 0 for OK and 1 for cancel or when no button fired, and
 * textField holds the entry.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JDialog;

final class TextInputDialogTask implements Runnable {
	
	DialogButtonListener buttonListener;
	ActionableTextInput textField;
	private final String titleKey;

	private final String initialText;

	private final boolean selectText;

	private final String labelKey;

	public TextInputDialogTask(String title, String initialText, boolean select, String label)
	{
		this.titleKey = title;
		this.initialText = initialText;
		this.selectText = select;
		this.labelKey = label;
	}

	@Override
	public final void run() {
	JDialog dialog = ComponentFactory.createDialog(ImageCache.getMainFrame(), "textinput");
		
		dialog.setTitle(Messages.getMessage(this.titleKey));
		
		dialog.setModal(true);
	
		this.textField = ComponentFactory.createTextField(40);
	
		// With a null initialText the field starts empty and select has no effect.
		if (this.initialText != null) {
			this.textField.setText(this.initialText);
	
			if (this.selectText) {
				this.textField.selectAll();
			}
		}
	
		ValueLabel label = ComponentFactory.createLabel(Messages
				.getMessage(this.labelKey));
	
		ActionControl bOK = ComponentFactory.createPlainButton(Messages.getMessage("OK"));
		bOK.setActionCommand("CMD0XX");
		this.buttonListener = new DialogButtonListener(dialog);
		bOK.addActionListener(this.buttonListener);
	
		// Enter in the field also reaches the listener and hides the dialog. The result is then -1
		// unless the field's action command is one of the CMD codes.
		this.textField.addActionListener(this.buttonListener);
	
		ActionControl bCancel = ComponentFactory.createPlainButton(Messages.getMessage("cancel"));
		bCancel.setActionCommand("CMD1XX");
		bCancel.addActionListener(this.buttonListener);
	
		dialog.add("c", (Component) label);
		dialog.add("Cn", (Component) this.textField);
		dialog.add("+*c",(Component) bOK);
		dialog.add("c+n", (Component) bCancel);
		dialog.pack();
		Dialogs.centerOnParent(dialog);
	
		// Preset to the cancel result for a dialog closed without a button.
		this.buttonListener.result = 1;
	
		WindowCloser wc = new WindowCloser(false, this.textField);
	
		dialog.addWindowListener(wc);
	
		// Blocks while the modal dialog is shown; wc is removed after it closes.
		dialog.show();
		
		dialog.removeWindowListener(wc);
	}
}
