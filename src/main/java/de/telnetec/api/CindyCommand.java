package de.telnetec.api;

import app.ui.Task;

/**
 * A command that runs on the job thread and leaves what it made in result. A subclass overrides
 * run, or perform and cleanUp; execute runs it, finish cleans up after it.
 * app.ui.LayoutHelper.runAndReturn waits for it and hands back result.
 */
public abstract class CindyCommand extends Task {

    /** what the command made; read by the caller once it has run */
    public Object result;

    @Override
    public void execute() {
        run();
    }

    @Override
    public void finish() {
        cleanUp();
    }

    public void run() {
        perform();
    }

    /** the work of a command that does not override run */
    public void perform() {
    }

    /** called once the command has run */
    public void cleanUp() {
    }
}
