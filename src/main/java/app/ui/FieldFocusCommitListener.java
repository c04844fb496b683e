/*
 * When a ValueTextField loses keyboard focus, hands its text to every ActionCallback, so edits
 * left without pressing Enter still reach the listeners.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;

final class FieldFocusCommitListener extends FocusAdapter {
	private ValueTextField field;

	FieldFocusCommitListener(ValueTextField field) {
		this.field = field;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		for (Iterator it = this.field.listeners.iterator(); it.hasNext();) {
			((ActionCallback) it.next()).onAction(new StringValue(
					this.field.getText()), false, null);
		}
	}
}
