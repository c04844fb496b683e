/*
 * This pooled task delivers a mouse press. The port's handleMousePressed is tried first, and if it
 * returns false the mode's onMousePressed runs. obtain fills a task from the class-wide pool;
 * finish clears mode, event and target and returns it to the pool, so the task must not be used
 * afterwards.
 */
package de.telnetec.ports;

import app.ui.Task;
import app.ui.TaskPool;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class PointSelectTask extends PooledMouseTask {
    private static TaskPool pool = new TaskPool(new PointSelectTaskFactory());

    private PointSelectTask() {
    }

    public static Task obtain(BaseMode baseMode, MouseEvent event, Vec vec, ViewPort drawingView) {
        PointSelectTask pointSelectTask = (PointSelectTask) pool.acquire();

        pointSelectTask.init(baseMode, event, vec, drawingView);
        return pointSelectTask;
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
        if (!(target.handleMousePressed(event))) {
            mode.onMousePressed(event, point, target);
        }
    }

    PointSelectTask(byte access) {
        this();
    }

    /** makes the pool's tasks */
    private static final class PointSelectTaskFactory implements app.ui.JobFactory {
        public Task create() {
            return new PointSelectTask();
        }
    }
}
