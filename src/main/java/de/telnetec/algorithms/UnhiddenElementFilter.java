/*
 * Shared single instance that reports an element as selectable only when it is not hidden;
 * LineByFixedAngle returns it from getTransform.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.IconHandle;

class UnhiddenElementFilter extends IconHandle {

	static IconHandle instance = new UnhiddenElementFilter();

	protected UnhiddenElementFilter() {
	}

	public static IconHandle getInstance() {
		return instance;
	}

	@Override
	public boolean isSelectable(PGElement e) {
		return !e.hidden;
	}
}
