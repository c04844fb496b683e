package app.ui;

/**
 * Called after an undo runs. RefreshableUndo returns the answer as the undo's success, while
 * EditGroup ignores it.
 */
public interface UndoCallback {
	public abstract boolean onUndone();
}
