/*
 * Delegates every UndoableEdit call to the wrapped edit except isSignificant, which returns the
 * flag fixed at construction. UndoMergeListener uses this to mark keystrokes that UndoManager
 * undoes and redoes together with the neighbouring significant edit.
 */
package app.ui;

import javax.swing.undo.UndoableEdit;

final class UndoableEditWrapper implements UndoableEdit {
	private UndoableEdit edit;

	private boolean significant;

	public UndoableEditWrapper(UndoableEdit edit, boolean significant) {
		this.edit = edit;
		this.significant = significant;
	}

	@Override
	public final void undo() {
		this.edit.undo();
	}

	@Override
	public final boolean canUndo() {
		return this.edit.canUndo();
	}

	@Override
	public final void redo() {
		this.edit.redo();
	}

	@Override
	public final boolean canRedo() {
		return this.edit.canRedo();
	}

	@Override
	public final void die() {
		this.edit.die();
	}

	@Override
	public final boolean addEdit(UndoableEdit anEdit) {
		// UndoManager offers each new edit to its last edit's addEdit first. The wrapped edit's
		// answer decides whether the two merge.
		return this.edit.addEdit(anEdit);
	}

	@Override
	public final boolean replaceEdit(UndoableEdit anEdit) {
		return this.edit.replaceEdit(anEdit);
	}

	@Override
	public final boolean isSignificant() {
		// UndoManager.undo reverses edits back to and including the most recent significant one,
		// so a false here lets this edit ride along.
		return this.significant;
	}

	@Override
	public final String getPresentationName() {
		return this.edit.getPresentationName();
	}

	@Override
	public final String getUndoPresentationName() {
		return this.edit.getUndoPresentationName();
	}

	@Override
	public final String getRedoPresentationName() {
		return this.edit.getRedoPresentationName();
	}
}
