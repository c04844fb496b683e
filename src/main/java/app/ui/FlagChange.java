/*
 * Records a change of a PGElement's in-macro flag as an Operation. isValid writes value onto the
 * element. inverse flips both booleans in place and returns this.
 */
package app.ui;

import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;

public final class FlagChange extends Operation {
	private PGElement element;

	private boolean value;

	private boolean otherValue;

	@Override
	public final boolean isValid() {
		this.element.setInMacroState(this.value);
		return true;
	}

	public FlagChange(PGElement element, boolean newValue, boolean oldValue) {
		this.element = element;
		this.value = newValue;
		this.otherValue = oldValue;
	}

	@Override
	public final boolean isReversible() {
		// Equal new and old values mean nothing changed, so addIfChanged skips this operation.
		if (this.value == this.otherValue) {
			return false;
		}
		return true;
	}

	@Override
	public final Operation inverse() {
		if (isReversible()) {
			// Because the two values differ, negating both swaps them: new true and old false
			// become new false and old true.
			this.otherValue = !this.otherValue;
			this.value = !this.value;
		}

		return this;
	}
}
