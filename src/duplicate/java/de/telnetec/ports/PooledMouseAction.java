/*
 * Release actions taken from a static pool that CursorFactory fills: create initialises a pooled
 * instance, recycle returns it, and execute calls target.release only when the mode's
 * handleRelease returns false.
 */
package de.telnetec.ports;

import app.replay.ActionPool;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public class PooledMouseAction extends MouseAction {
	
	private static ActionPool pool = new ActionPool(new CursorFactory());

	PooledMouseAction() {}

	public static app.replay.QueuedAction create(BaseMode mode, MouseEvent e, Vec temp, ViewPort port) {
		PooledMouseAction action = (PooledMouseAction) pool.obtain();
		action.init(mode, e, temp, port);
		return action;
	}

	@Override
	public void recycle() {
		pool.release(this);

	}

	@Override
	public void execute() {
		if (!mode.handleRelease(event))
			target.release(event, position, mode);
	}

	
}
