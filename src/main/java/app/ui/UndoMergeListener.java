/*
 * Records document edits into an UndoManager so that typing is undone word by word. After the
 * first edit of a type, further edits of that type are marked insignificant unless they contain a
 * space or newline, and UndoManager.undo takes them back together with the last significant edit.
 * For example, typing "ab cd" gives significant edits for "a" and " ", so the first undo removes "
 * cd" and the second removes "ab".
 */
package app.ui;

import javax.swing.event.DocumentEvent.EventType;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

final class UndoMergeListener implements UndoableEditListener {
	private final UndoManager undoManager;

	public EventType lastType;

	public UndoMergeListener(UndoManager undoManager) {
		this.undoManager = undoManager;
	}

	@Override
	public final void undoableEditHappened(UndoableEditEvent event) {
		AbstractDocument.DefaultDocumentEvent edit = (AbstractDocument.DefaultDocumentEvent) event
				.getEdit();
		EventType type = edit.getType();

		// Attribute-only CHANGE events are not recorded at all.
		if (type == EventType.CHANGE)
			return;
		// A further edit of the same type is only significant when it contains
		// a space or line break, so typing is undone word by word.
		if (this.lastType == type) {
			int offset = edit.getOffset();
			int length = edit.getLength();

			boolean significant = true;
			try {
				String text = edit.getDocument().getText(offset, length);
				significant = text.contains("\n") || text.contains(" ");
			} catch (BadLocationException e) {
				// A range the document cannot read counts as a word boundary.
				significant = true;
			}

			this.undoManager.addEdit(new UndoableEditWrapper(edit, significant));
		} else {
			// The first edit of a new type, such as the first deletion after typing, is stored
			// unwrapped and always significant.
			this.lastType = type;
			this.undoManager.addEdit(edit);
		}
	}
}
