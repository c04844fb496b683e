/*
 * This pooled task forwards a mouse drag straight to the mode's onMouseDragged, and the port gets
 * no chance to consume it. obtain fills a task from the class-wide pool; finish clears its
 * references and returns it, after which the task must not be used.
 */
package de.telnetec.ports;

import app.ui.Task;
import app.ui.TaskPool;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class PointDragTask extends PooledMouseTask {
    private static TaskPool pool = new TaskPool(new PointDragTaskFactory());

    private PointDragTask() {
    }

    public static Task obtain(BaseMode baseMode, MouseEvent event, Vec vec, ViewPort drawingView) {
        PointDragTask pointDragTask = (PointDragTask) pool.acquire();

        pointDragTask.init(baseMode, event, vec, drawingView);
        return pointDragTask;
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
        mode.onMouseDragged(event, point, target);
    }

    PointDragTask(byte access) {
        this();
    }

    /** makes the pool's tasks */
    private static final class PointDragTaskFactory implements app.ui.JobFactory {
        public Task create() {
            return new PointDragTask();
        }
    }
}
