/*
 * Treats an ordered Vector of Operations as one Operation. Used as an undo or redo stack, undoInto
 * pops the newest entry, inverts it, applies it and pushes the inverse onto the other group.
 * isValid applies every child newest-first and empties the group, then fires the optional
 * UndoCallback. inverse builds a new group of the children's inverses in reverse order.
 */
package app.ui;

import java.util.Vector;

import de.telnetec.geometry.Operation;
import de.telnetec.ports.ViewPort;

public final class EditGroup extends Operation {
	private Vector edits;

	private UndoCallback callback;

	private String name;

	/**
	 * Returns null on an empty group instead of throwing as lastElement would.
	 */
	public final Operation lastEdit() {
		if (this.edits.isEmpty()) {
			return null;
		}
		return (Operation) this.edits.lastElement();
	}

	public EditGroup(String name) {
		this.edits = new Vector();
		this.name = name;
	}

	public EditGroup() {
		this("List");
	}

	public EditGroup(String name, UndoCallback callback) {
		this(name);
		this.callback = callback;
	}

	public final void clear() {
		this.edits.removeAllElements();
	}

	public final boolean hasNoEdits() {
		return this.edits.isEmpty();
	}

	/**
	 * Moves one step per call: it returns true after the first popped operation whose isValid
	 * reports true. An operation whose isValid returns false is dropped and the loop tries the
	 * next one. It returns false once the group is empty.
	 */
	public final boolean undoInto(EditGroup target) {
		while (!this.edits.isEmpty()) {
			Operation op = (Operation) this.edits.lastElement();
			// The inverse is taken before the operation is applied and goes to target only on
			// success.
			Operation undoElem = op.inverse();

			this.edits.removeElement(op);
			if (op.isValid()) {
				target.edits.addElement(undoElem);
				undoElem.reset();
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean isValid() {
		// Each pass takes the current last element, so children run newest-first and the group
		// ends up empty.
		for (int i = this.edits.size() - 1; i >= 0; i--) {
			Operation op = (Operation) this.edits.lastElement();
			this.edits.removeElement(op);
			op.isValid();
		}
		// The callback fires only after all children have been applied.
		if (this.callback != null) {
			this.callback.onUndone();
		}
		return true;
	}

	@Override
	public final boolean isReversible() {
		// An empty group is never reversible, so addIfChanged on another group rejects it.
		if (super.isReversible()) {
			if (!this.edits.isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * Null or non-reversible operations are not stored, and the return value says whether this one
	 * was.
	 */
	public final boolean addIfChanged(Operation operation) {
		if (operation != null && operation.isReversible()) {
			this.edits.addElement(operation);
			return true;
		}
		return false;
	}

	@Override
	public final Operation inverse() {
		EditGroup egroup = new EditGroup(this.name);
		// Walking backwards reverses the order, so [a, b, c] becomes [c', b', a']. Null inverses
		// are skipped.
		for (int i = this.edits.size() - 1; i >= 0; i--) {
			Operation op = (Operation) this.edits.elementAt(i);

			op = op.inverse();
			if (op != null) {
				egroup.edits.addElement(op);
			}
		}
		// The callback is carried over so undoing the inverse notifies the same listener.
		egroup.callback = this.callback;
		return egroup;
	}

	@Override
	public final boolean dependsOn(Operation operation) {
		if (!(operation instanceof EditGroup)) {
			return false;
		}
		EditGroup other = (EditGroup) operation;
		Vector otherEdits = other.edits;
		int size = otherEdits.size();
		if (size != this.edits.size()) {
			return false;
		}
		for (int i = 0; i < size; i++) {
			if (!((Operation) this.edits.elementAt(i))
					.dependsOn((Operation) otherEdits.elementAt(i)))
				return false;
		}

		return true;
	}

	@Override
	public final void drawTo(ViewPort vp) {
		// After drawing, children that now report non-reversible are removed. i-- keeps the index
		// on the element that shifted into the freed slot.
		for (int i = 0; i < this.edits.size(); i++) {
			Operation op = (Operation) this.edits.elementAt(i);
			op.drawTo(vp);

			if (!op.isReversible()) {
				this.edits.removeElement(op);
				i--;
			}
		}
	}

	@Override
	public final void reset() {
		for (int i = 0; i < this.edits.size(); i++) {
			Operation op = (Operation) this.edits.elementAt(i);
			op.reset();
		}
	}

	@Override
	public final String toString() {
		// Produces, for example, "Undos=<a,b>".
		StringBuffer sb = new StringBuffer();
		sb.append(this.name);
		sb.append("=<");
		for (int i = 0; i < this.edits.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(this.edits.elementAt(i));
		}

		sb.append(">");
		return sb.toString();
	}

	/** Same as addIfChanged. */
	public final boolean add(Operation operation) {
		return addIfChanged(operation);
	}

	/** Same as addIfChanged. */
	public final boolean addEdit(Operation operation) {
		return addIfChanged(operation);
	}

	/** A new group with the same name, callback and operations (the operations are shared). */
	public final EditGroup duplicate() {
		EditGroup copy = new EditGroup(this.name, this.callback);
		copy.edits.addAll(this.edits);
		return copy;
	}
}
