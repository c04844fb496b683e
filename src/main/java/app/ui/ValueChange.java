package app.ui;

import de.telnetec.geometry.Operation;

/**
 * An Operation that sets an UndoableState to a stored value when applied. It counts as a change
 * only if the target does not already hold that value.
 */
public final class ValueChange extends Operation {
	private UndoableState target;

	private Object value;

	public ValueChange(UndoableState target, Object value) {
		this.value = value;
		this.target = target;
	}

	@Override
	public final boolean isValid() {
		this.target.setValue(this.value);
		return true;
	}

	@Override
	public final String toString() {
		return this.target + " ---> " + this.value;
	}

	@Override
	public final boolean isReversible() {
		// A target already holding the value means no change, so addIfChanged skips the operation.
		// A null target still counts as reversible.
		if (this.target != null && this.target.holds(this.value))
			return false;
		return true;
	}

	@Override
	public final Operation inverse() {
		// The inverse acts on a copy of the target with the value assigned to it, not on the
		// original target.
		UndoableState copiedEdit = this.target.copy();
		copiedEdit.assign(this.value);
		return new ValueChange(copiedEdit, this.value);
	}

	@Override
	public final boolean dependsOn(Operation operation) {
		if (operation instanceof ValueChange) {
			// Compares values by identity, so two equal but distinct objects do not match.
			if (((ValueChange) operation).value == this.value)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
}
