package de.telnetec.modes;

import core.Confirmable;

class ConfirmAction implements Confirmable {

	final LabelMoveHandler owner;

	ConfirmAction(LabelMoveHandler labelMoveHandler) {
		owner	= labelMoveHandler;
	}

	/**
	 * Refreshes the moved label's algorithm before redrawing. It always confirms.
	 */
	public boolean confirm() {
		owner.element.algorithm.refresh();
		owner.app.refreshDisplay();
	   return true;
   }
	
}
