package app.replay;

/**
 * Told when an UpdateSource it watches has changed.
 */
public interface UpdateListener {

	public void updated(UpdateSource object);
}
