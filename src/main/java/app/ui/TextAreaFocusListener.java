/*
 * When the UndoTextArea loses focus, calls removeHighlights, which passes the area's current text
 * to each ActionCallback.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class TextAreaFocusListener extends FocusAdapter {
	private UndoTextArea owner;

	TextAreaFocusListener(UndoTextArea owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent event) {
		this.owner.removeHighlights();
	}
}
