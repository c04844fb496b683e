package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Color2;

/**
 * Shared singleton filter that lets only elements not marked hidden be selected.
 */
class UnhiddenElementFilter extends Color2 {

	static Color2 instance = new UnhiddenElementFilter();

	protected UnhiddenElementFilter() {
	}

	public static Color2 getInstance() {
		return instance;
	}

	@Override
	public boolean isSelectable(PGElement e) {
		return !e.hidden;
	}
}
