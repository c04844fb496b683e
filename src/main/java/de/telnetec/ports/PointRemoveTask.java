/*
 * This pooled task delivers a mouse click. The port's handleMouseReleased is tried first, and if
 * it returns false the mode's onMouseClicked runs. obtain fills a task from the class-wide pool;
 * finish clears mode, event and target and returns it, so it must not be used afterwards.
 */
package de.telnetec.ports;

import app.ui.Task;
import app.ui.TaskPool;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class PointRemoveTask extends PooledMouseTask {
    private static TaskPool pool = new TaskPool(new PointRemoveTaskFactory());

    private PointRemoveTask() {
    }

    public static Task obtain(BaseMode baseMode, MouseEvent event, Vec vec,
                              ViewPort drawingView) {
        PointRemoveTask pointRemoveTask = (PointRemoveTask) pool.acquire();

        pointRemoveTask.init(baseMode, event, vec, drawingView);
        return pointRemoveTask;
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
        if (!(target.handleMouseReleased(event))) {
            mode.onMouseClicked(event, point, target);
        }
    }

    PointRemoveTask(byte access) {
        this();
    }

    /** makes the pool's tasks */
    private static final class PointRemoveTaskFactory implements app.ui.JobFactory {
        public Task create() {
            return new PointRemoveTask();
        }
    }
}
