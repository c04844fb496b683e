package app.ui;

/**
 * A Task that runs again and again, one short step per execute, until it says it is done: the
 * JobExecutor posts it anew after each step while isDone is false.
 */
public abstract class UndoableTask extends Task
{
    public abstract boolean isDone();
}
