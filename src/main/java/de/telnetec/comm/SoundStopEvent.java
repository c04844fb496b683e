package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/**
 * Ends the sound of the last SoundEvent in a capture.
 */
public final class SoundStopEvent extends CinderellaEvent {

	public SoundStopEvent(Dispatcher app) {
		super(app, "soundstop");
	}
}
