/*
 * Hands the action pool of PooledMouseAction a new instance whenever it needs one.
 */
package de.telnetec.ports;

import app.replay.ActionSupplier;

class CursorFactory implements ActionSupplier {
	public app.replay.QueuedAction create() {
		return new PooledMouseAction();
	}
}
