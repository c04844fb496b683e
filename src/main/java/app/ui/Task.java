package app.ui;

import de.telnetec.ports.Dispatcher;

/**
 * An abstract task with an execute-method. Tasks can be kept in a TaskPool,
 * which links them through the next field.
 */

public abstract class Task
{
	long time;

	/**
	 * This is the link for TaskPool's queue. release resets it to null before appending the task
	 * at the tail.
	 */
	Task next;

	public abstract void execute();

	public abstract void finish(); 

	/**
	 * Returns -1 by default.
	 */
	public long getDelay() {
		return -1;
	}

	public void reset() {
	}

	/**
	 * @return the view this task belongs to; null by default
	 */
	public Dispatcher getView() {
		return null;
	}

	/**
	 * Checks if this task belongs to the given owner; false by default.
	 */
	public boolean matches (Object view) {
		return false;
	}
}
