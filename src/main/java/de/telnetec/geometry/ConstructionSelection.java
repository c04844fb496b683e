package de.telnetec.geometry;

import java.util.ArrayList;

/**
 * The selected elements of a construction, seen as an element set (construction.selection).
 */
public final class ConstructionSelection {

	private final Construction construction;

	ConstructionSelection(Construction construction) {
		this.construction = construction;
	}

	/** a new set holding the currently selected elements, in selection order */
	public ElementSet getSelected() {
		ElementSet set = new ElementSet();
		ArrayList selected = construction.getSelectedElements();
		for (int i = 0; i < selected.size(); i++)
			set.add((PGElement) selected.get(i));
		return set;
	}

	public ElementSet toArguments() {
		return getSelected();
	}

	public ElementSet getElements() {
		return getSelected();
	}

	/** makes the elements of s the whole selection; null clears it */
	public void set(ElementSet s) {
		if (s == null)
			construction.flushSelection();
		else
			construction.selectExclusive(s);
	}
}
