package de.telnetec.ports;

import app.ui.Task;
import app.ui.TaskPool;

import de.telnetec.modes.BaseMode;

import java.awt.event.KeyEvent;

/**
 * Pooled key task: hands a key event to the mode's hook for its kind (typed, pressed or
 * released); obtain never returns null.
 */
public final class KeyDownAction extends Task {
    private static TaskPool pool = new TaskPool(new KeyDownActionFactory());

    private BaseMode mode;
    private KeyEvent event;

    private KeyDownAction() {
    }

    public static Task obtain(BaseMode baseMode, KeyEvent event) {
        KeyDownAction task = (KeyDownAction) pool.acquire();
        task.mode = baseMode;
        task.event = event;
        return task;
    }

    @Override
    public final void execute() {
        if (mode == null) {
            return;
        }
        switch (event.getID()) {
            case KeyEvent.KEY_TYPED:
                mode.onKeyTyped(event);
                break;
            case KeyEvent.KEY_PRESSED:
                mode.onKeyPressed(event);
                break;
            case KeyEvent.KEY_RELEASED:
                mode.onKeyReleased(event);
                break;
        }
    }

    @Override
    public final void finish() {
        // Cleared before release so the pooled task keeps no event or mode alive.
        mode = null;
        event = null;
        pool.release(this);
    }

    /** makes the pool's tasks */
    private static final class KeyDownActionFactory implements app.ui.JobFactory {
        public Task create() {
            return new KeyDownAction();
        }
    }
}
