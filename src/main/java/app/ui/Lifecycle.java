package app.ui;

/**
 * Follows a drag of a control: start on press, refresh while it moves, stop on release.
 */
public interface Lifecycle
{
	void start();

	void refresh();

	void stop();
}
