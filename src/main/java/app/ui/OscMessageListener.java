package app.ui;

/**
 * Receives the OSC messages of the addresses it was registered for.
 */
public interface OscMessageListener
{
	void handleMessage(OscMessage message);
}
