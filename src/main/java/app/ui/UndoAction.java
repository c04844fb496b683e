/*
 * A Swing action that undoes the last text edit through an UndoManager, after breaking the current
 * merge run in the shared UndoMergeListener.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

final class UndoAction extends AbstractAction {
	private UndoManager undoManager;

	UndoAction(String name, UndoManager undoManager) {
		super(name);
		this.undoManager = undoManager;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The static undoListener was just pointed by bindListener at the listener of the
		// component where Undo was pressed.
		UndoMergeListener listener = UndoTextArea.undoListener;
		// Clearing lastType stops the next keystroke after an undo from merging with edits made
		// before it.
		listener.lastType = null;

		try {
			if (this.undoManager.canUndo())
				this.undoManager.undo();
		} catch (CannotUndoException ex) {
			ex.printStackTrace();
		}
	}
}
