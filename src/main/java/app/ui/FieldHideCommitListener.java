/*
 * When a ValueTextField is hidden, for example as its window closes, hands its text to every
 * ActionCallback, as on Enter or focus loss.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;

final class FieldHideCommitListener extends ComponentAdapter {
	private ValueTextField field;

	FieldHideCommitListener(ValueTextField field) {
		this.field = field;
	}

	@Override
	public final void componentHidden(ComponentEvent e) {

		for (Iterator it = this.field.listeners.iterator(); it.hasNext();)
			((ActionCallback) it.next()).onAction(new StringValue(
					this.field.getText()), false, null);
	}
}
