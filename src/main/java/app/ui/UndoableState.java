package app.ui;

/**
 * The state a ValueChange reads, sets and copies in order to record a value and replay it on undo.
 */
public interface UndoableState {
	public boolean holds(Object value);

	public void setValue(Object value);

	public void assign(Object value);

	public UndoableState copy();

}
