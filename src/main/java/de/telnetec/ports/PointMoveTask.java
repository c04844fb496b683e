/*
 * This pooled task delivers mouse motion. The port's handleMouseDragged is tried first, and if it
 * returns false the mode's onMouseMoved runs. obtain can refuse a task when too many are out, so
 * callers must accept null. finish clears the references and returns the task to the pool.
 */
package de.telnetec.ports;

import app.ui.Task;
import app.ui.TaskPool;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class PointMoveTask extends PooledMouseTask {

	/**
	 * This pool is built with extra arguments, unlike the other pointer tasks' pools.
	 */
	private static TaskPool pool = new TaskPool(new PointMoveTaskFactory(),
			50, 200);

	private PointMoveTask() {
	}

	public static Task obtain(BaseMode baseMode, MouseEvent event, Vec vec,
			ViewPort drawingPort) {
		// drop the event while too many tasks are still pending
		if (pool.getBorrowed() > 10)
			return null;

		PointMoveTask pointMoveTask = (PointMoveTask) pool.acquire();

		pointMoveTask.init(baseMode, event, vec, drawingPort);
		return pointMoveTask;
	}

	@Override
	public final void finish() {
		mode = null;
		event = null;
		target = null;
		pool.release(this);
	}

	@Override
	public final void execute() {
		if (!(target.handleMouseDragged(event))) {
			mode.onMouseMoved(event, point, target);
		}
	}

	PointMoveTask(byte access) {
		this();
	}

	/** makes the pool's tasks */
	private static final class PointMoveTaskFactory implements app.ui.JobFactory {
		public Task create() {
			return new PointMoveTask();
		}
	}
}
