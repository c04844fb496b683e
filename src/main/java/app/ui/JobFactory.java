package app.ui;

/**
 * Makes the tasks of a TaskPool.
 */
public interface JobFactory
{
	Task create();
}
