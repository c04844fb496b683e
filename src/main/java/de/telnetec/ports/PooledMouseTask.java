/*
 * This is the common state of the pooled pointer tasks: the mode, the mouse event, a point and the
 * target port, all filled by init before execute.
 */
package de.telnetec.ports;

import app.ui.Task;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public abstract class PooledMouseTask extends Task {
    protected BaseMode mode;
    protected MouseEvent event;
    protected final Vec point = new Vec(0.0, 0.0, 0.0);
    protected ViewPort target;

    protected PooledMouseTask() {
    }

    public final void init(BaseMode baseMode, MouseEvent event, Vec point, ViewPort target) {
        this.mode = baseMode;
        this.event = event;
        // The caller's point is copied into this task's own Vec, so the caller may reuse its Vec.
        this.point.assign(point);
        this.target = target;
    }

    @Override
    public final boolean matches(Object object) {
        // A task with no target, as after finish, matches everything. Otherwise it matches its own
        // port or that port's construction.
        return target == null || object == target || object == target.construction;
    }
}
