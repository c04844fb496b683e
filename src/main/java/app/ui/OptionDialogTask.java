/*
 * Asks a yes/no/cancel question with a localized message and title and custom option labels,
 * storing the chosen index in Dialogs.lastResult. The preselected option goes through two arrays:
 * with optionIndex {2, 0, 1} and option 0, it is options[2].
 */
package app.ui;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

final class OptionDialogTask implements Runnable {

	private ApplicationWindowRef parent;
	private String message, title;
	private Object[] options;
	private int[] optionIndex;
	private int option;


	OptionDialogTask(ApplicationWindowRef parent, String question, String title, Object[] options, int[] optionIndex, int option) {
		this.parent = parent;
		this.message = question;
		this.title = title;
		this.options = options;
		this.optionIndex = optionIndex;
		this.option = option;

	}

	@Override
	public final void run() {
		Dialogs.lastResult = JOptionPane.showOptionDialog(this.parent.getWindow(),
				Messages.getMessage(this.message), Messages.getMessage(this.title),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
				new ImageIcon(ImageCache.loadImage("icon.128.png")), this.options,
				this.options[this.optionIndex[this.option]]);

		// a closed dialog counts as the third option
		if (Dialogs.lastResult == -1) {
			Dialogs.lastResult = 2;
		}
	}
}
