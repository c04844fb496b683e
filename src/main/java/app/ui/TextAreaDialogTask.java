/*
 * Shows a modal dialog with a localized label, a 20 by 80 text area and OK and cancel buttons.
 * After run returns, buttonListener.result is 0 for OK and 1 for cancel or when no button fired,
 * and textArea holds the edited text.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JDialog;

final class TextAreaDialogTask implements Runnable {

	DialogButtonListener buttonListener;

	HighlightableTextInput textArea;

	private final String titleKey;

	private final String initialText;

	private final String labelKey;

	public TextAreaDialogTask(String title, String initialText, String label) {
		this.titleKey = title;
		this.initialText = initialText;
		this.labelKey = label;
	}

	@Override
	public final void run() {
		JDialog dialog = ComponentFactory.createDialog(ImageCache.getMainFrame(), "textareadialog");
				
		dialog.setTitle(Messages.getMessage(this.titleKey));
		
		dialog.setModal(true);

		// A null initialText starts the area empty.
		this.textArea = ComponentFactory.createTextArea(this.initialText == null? "" : this.initialText,20,80);

		ValueLabel label = ComponentFactory
				.createLabel(Messages.getMessage(this.labelKey));

		ActionControl bOK = ComponentFactory
				.createPlainButton(Messages.getMessage("OK"));
		bOK.setActionCommand("CMD0XX");
		this.buttonListener = new DialogButtonListener(dialog);
		bOK.addActionListener(this.buttonListener);

		ActionControl bCancel = ComponentFactory
				.createPlainButton(Messages.getMessage("cancel"));
		bCancel.setActionCommand("CMD1XX");
		bCancel.addActionListener(this.buttonListener);

		dialog.add("c*n", (Component) label);
		dialog.add("Cn", (Component) this.textArea);
		dialog.add("+*c",(Component) bOK);
		dialog.add("c+n", (Component) bCancel);
		dialog.pack();
		
		Dialogs.centerOnParent(dialog);

		// Preset to the cancel result, so a dialog closed without a button counts as cancel.
		this.buttonListener.result = 1;

		// The WindowCloser gets the text area instead of a button.
		WindowCloser wc = new WindowCloser(false, this.textArea);

		dialog.addWindowListener(wc);

		dialog.setVisible(true);
		
		dialog.removeWindowListener(wc);
	}
}
