/*
 * Holds one change to a PGElement's appearance as an Operation. isValid writes the stored old
 * ColorInfo back onto the element. inverse swaps old and new in place, so the same object can
 * restore either side.
 */
package app.ui;

import de.telnetec.geometry.Operation;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ColorInfo;

public final class AppearanceChange extends Operation {
	private PGElement element;

	private ColorInfo oldAppearance;

	private ColorInfo newAppearance;

	public AppearanceChange(PGElement element, ColorInfo newAppearance,
			ColorInfo oldAppearance) {
		this.element = element;
		this.newAppearance = newAppearance;
		this.oldAppearance = oldAppearance;
	}

	@Override
	public final boolean isValid() {
		this.element.setAppearanceData(this.oldAppearance);
		return true;
	}

	@Override
	public final String toString() {
		return this.element + ".appearance: " + this.oldAppearance + "-->"
				+ this.newAppearance;
	}

	@Override
	public final boolean isReversible() {
		// A null old appearance, or one equal to the new one, counts as no change, so
		// EditGroup.addIfChanged drops the operation.
		if (this.oldAppearance == null
				|| this.oldAppearance.equals(this.newAppearance))
			return false;
		return true;
	}

	@Override
	public final Operation inverse() {
		ColorInfo swap;
		// The swap happens in place and the method returns this, so anyone holding the original
		// object sees it flipped too.
		swap = this.newAppearance;
		this.newAppearance = this.oldAppearance;
		this.oldAppearance = swap;
		return this;
	}
}
