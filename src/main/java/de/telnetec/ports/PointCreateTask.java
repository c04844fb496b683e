/*
 * This pooled task delivers a mouse release to the mode. execute forwards the event and point to
 * onMouseReleased unless the view port consumes the release first. obtain takes a task from the
 * class-wide pool and fills it. finish clears its references and hands it back, so a task must not
 * be touched after finish.
 */
package de.telnetec.ports;

import app.ui.Task;
import app.ui.TaskPool;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class PointCreateTask extends PooledMouseTask {
	/**
	 * A single pool serves every PointCreateTask, and its factory makes the tasks.
	 */
	private static TaskPool pool = new TaskPool(new PointCreateTaskFactory());

	private PointCreateTask() {
	}

	public static Task obtain(BaseMode baseMode, MouseEvent event, Vec vec,
			ViewPort drawingView) {
		PointCreateTask pointCreateTask = (PointCreateTask) pool.acquire();

		pointCreateTask.init(baseMode, event, vec, drawingView);
		return pointCreateTask;
	}

	@Override
	public final void finish() {
		// Clearing these references keeps the idle pooled task from holding the event, mode or
		// port.
		mode = null;
		event = null;
		target = null;
		pool.release(this);
	}

	@Override
	public final void execute() {
		ViewPort target = this.target;
		MouseEvent event = this.event;
		if (!(target.consumeRelease())) {
			mode.onMouseReleased(this.event, point, this.target);
		}
	}

	PointCreateTask(byte access) {
		this();
	}

	/** makes the pool's tasks */
	private static final class PointCreateTaskFactory implements app.ui.JobFactory {
		public Task create() {
			return new PointCreateTask();
		}
	}
}
