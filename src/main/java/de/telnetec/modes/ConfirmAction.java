/*
 * Undo callback: after an undo it refreshes the algorithm of the owning handler's element, redraws
 * the display and reports success.
 */
package de.telnetec.modes;

import app.ui.UndoCallback;

class ConfirmAction implements UndoCallback {

	final LabelMoveHandler owner;

	ConfirmAction(LabelMoveHandler labelMoveHandler) {
		owner	= labelMoveHandler;
	}

	public boolean onUndone() {
		owner.element.algorithm.refresh();
		owner.app.refreshDisplay();
	   return true;
   }
	
}
