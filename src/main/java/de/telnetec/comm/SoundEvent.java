package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/**
 * Starts a sound file in a capture; while it plays, the replay keeps the recorded delays.
 */
public final class SoundEvent extends CinderellaEvent {

	private String fileName;

	public SoundEvent(Dispatcher app, String fileName) {
		super(app, "sound");
		this.fileName = fileName;
	}

	public final String getFileName() {
		return fileName;
	}

	public String toString() {
		return "type=" + type + ";filename=" + fileName + ";when=" + when;
	}
}
