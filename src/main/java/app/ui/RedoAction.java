/*
 * A Swing action that redoes the last text edit through an UndoManager, after breaking the current
 * merge run in the shared UndoMergeListener.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

final class RedoAction extends AbstractAction {
	private UndoManager undoManager;

	RedoAction(String name, UndoManager undoManager) {
		super(name);
		this.undoManager = undoManager;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The static undoListener is set by the bindListener wrapper just before this runs, so it
		// belongs to the component where Redo was pressed.
		UndoMergeListener listener = UndoTextArea.undoListener;
		// Clearing lastType makes the next typed edit start a new undo step instead of merging
		// with the redone text.
		listener.lastType = null;

		try {
			if (this.undoManager.canRedo())
				this.undoManager.redo();
		} catch (CannotRedoException ex) {
			ex.printStackTrace();
		}
	}
}
