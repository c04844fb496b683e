package app.ui;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PendingChanges;
import de.telnetec.ports.ColorInfo;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;

/**
 * Undo and redo stacks of grouped operations, plus changes gathered since the last commit.
 */
public final class UndoHistory {
	private EditGroup undos = new EditGroup("Undos");

	private EditGroup redos = new EditGroup("Redos");

	private Dispatcher app;

	public ArrayList pending = new ArrayList();

	private EditGroup appEdits;

	public UndoHistory(Dispatcher app) {

		this.app = app;
		// appEdits gathers appearance and flag changes. The app's viewport is its callback.
		this.appEdits = new EditGroup("App", app.viewport);
	}

	public final void reset() {
		this.appEdits.clear();
		this.undos.clear();
		this.redos.clear();
		clearPending();
	}

	public final void recordAppearance(PGElement element, ColorInfo newAppearance,
			ColorInfo oldAppearance) {
		this.appEdits.addIfChanged(new AppearanceChange(element, newAppearance, oldAppearance));
	}

	public final void recordFlag(PGElement element, boolean newValue, boolean oldValue) {
		this.appEdits.addIfChanged(new FlagChange(element, newValue, oldValue));
	}

	public final void clearPending() {
		this.pending.clear();
		this.appEdits.clear();
	}

	public final void commit(Operation _op) {
		EditGroup group = new EditGroup();
		if (_op != null) {
			group.addIfChanged(_op);
		}

		de.telnetec.comm.Communicator communicator = this.app.getCommunicator();

		// The undo step gets a copy of pending, because pending is cleared at the end of commit.
		// The communicator receives the live list.
		if (!this.pending.isEmpty()) {
			group.addIfChanged(new PendingChanges(this.app,
					((ArrayList) this.pending.clone())));
			if (communicator != null) {
				communicator.send(this.pending);
			}
		}
		if (this.appEdits != null) {
			group.addIfChanged(this.appEdits);
		}
		// Only a commit with at least one reversible change becomes an undo step.
		if (!group.hasNoEdits()) {
			recordUndo(group);
		}
		clearPending();
	}

	/**
	 * Moves the inverse of the latest step onto the redo stack. Returns false when nothing can be
	 * undone.
	 */
	public final boolean undo() {
		return this.undos.undoInto(this.redos);
	}

	public final Operation peekUndo() {
		return this.undos.lastEdit();
	}

	/**
	 * Moves the inverse of the next redo step back onto the undo stack. Returns false when the
	 * stack is empty.
	 */
	public final boolean redo() {
		return this.redos.undoInto(this.undos);
	}

	public final void recordUndo(Operation undo) {
		// A newly recorded step clears the redo history. A step that is not reversible leaves both
		// stacks as they are.
		if (this.undos.addIfChanged(undo)) {
			this.redos.clear();
		}

		if (CinderellaEvent.isActive()) {
			undo.reset();
		}
	}

	public final void refreshAll(ViewPort vp) {
		this.undos.drawTo(vp);
		this.redos.drawTo(vp);
	}

	public final void dump() {
		System.out.println("undos = " + this.undos);
		System.out.println("redos = " + this.redos);
	}

	/** Same as commit. */
	public final void add(Operation op) {
		commit(op);
	}

	/** Same as commit. */
	public final void record(Operation op) {
		commit(op);
	}

	/** Same as commit. */
	public final void addEdit(Operation op) {
		commit(op);
	}

	/** Same as reset. */
	public final void clear() {
		reset();
	}

	/** Same as peekUndo. */
	public final Operation peek() {
		return peekUndo();
	}

	/** Same as commit. */
	public final void setElementListener(Operation op) {
		commit(op);
	}

	/** Same as commit. */
	public final void setListener(Operation op) {
		commit(op);
	}

	/** Same as commit. */
	public final void push(Operation op) {
		commit(op);
	}

	/** Records an operation that has already been carried out (same as commit). */
	public final void addExecuted(Operation op) {
		commit(op);
	}

	/** Commits the changes gathered since the last commit, with no operation of its own. */
	public final void commit() {
		commit(null);
	}

	/** The elements added since the last commit: the same list as pending. */
	public final ArrayList addedElements = pending;

	/** Records a change of an element's visibility flag (the same as recordFlag). */
	public final void recordVisibility(PGElement element, boolean newValue, boolean oldValue) {
		recordFlag(element, newValue, oldValue);
	}
}
