package app.ui;

/**
 * A Task that must also answer isEnabled.
 */
public abstract class UndoableTask extends Task
{
    public abstract boolean isEnabled();
}
