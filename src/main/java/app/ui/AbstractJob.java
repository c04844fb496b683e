package app.ui;

/**
 * A job that is used once: subclasses implement execute() only. finish() does nothing, since
 * such a job goes back to no pool. As a Runnable the job runs execute() directly.
 */
public abstract class AbstractJob extends Task implements Runnable
{
	public void run() {
		execute();
	}

	public void finish() {
	}
}
