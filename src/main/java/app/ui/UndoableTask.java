package app.ui;

/**
 * A Task that must also answer isEnabled.
 */
public abstract class UndoableTask extends Task
{
    public abstract boolean isEnabled();

    /**
     * Whether the task has run to its end: by default, when it is no longer enabled. The
     * JobExecutor posts an enabled task anew after each step, so it runs one step per execute.
     */
    public boolean isDone() {
        return !isEnabled();
    }
}
