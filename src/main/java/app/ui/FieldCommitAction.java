/*
 * On an action event from a ValueTextField (Enter), hands the field's current text, wrapped in a
 * StringValue, to every registered ActionCallback.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class FieldCommitAction implements ActionListener {
	private ValueTextField field;

	FieldCommitAction(ValueTextField field) {
		this.field = field;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Iterates the field's package-private listeners list directly, with false and null as the
		// other arguments.
		for (Iterator it = this.field.listeners.iterator(); it.hasNext();) {
			((ActionCallback) it.next()).onAction(new StringValue(
					this.field.getText()), false, null);
		}
	}
}
