package app.ui;

/**
 * Receives the objects and fingers of a TUIO session as they appear, move and go.
 */
public interface ListenerInterface
{
	void onAdded(Rotation2 object);

	void onRemoved(Rotation2 object);

	void onUpdated(Rotation2 object);

	void onAdded(SizedElement cursor);

	void onRemoved(SizedElement cursor);

	void onUpdated(SizedElement cursor);
}
