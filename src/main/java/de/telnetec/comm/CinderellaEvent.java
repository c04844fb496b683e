package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/**
 * Base of the events of a session of use: they go to the application's listeners and, while a
 * capture is written, one line each into the capture file, from which CaptureReplayer plays them
 * back. A plain instance says that a command changed the construction.
 */
public class CinderellaEvent {

	/** one switch for recording, capturing and firing the events */
	private static boolean enabled = false;

	/** "pressed", "dragged", "sound", "mode", ... */
	public String type;
	/** ms since the previous event of a replayed capture */
	public long delay;
	/** ms since the first event of a replayed capture */
	public long time;
	/** when the event happened (ms since 1970) */
	public long when;

	protected Dispatcher app;
	protected String modeID;

	public CinderellaEvent(Dispatcher app) {
		this(app, "update");
	}

	protected CinderellaEvent(Dispatcher app, String type) {
		this.app = app;
		this.type = type;
		this.when = System.currentTimeMillis();
	}

	public final Dispatcher getDispatcher() {
		return app;
	}

	public final void setDelay(long delay) {
		this.delay = delay;
	}

	public final void setTime(long time) {
		this.time = time;
	}

	/** the script definition of the mode the event happened in, as ActionFactory.getMode reads it */
	public final String getModeID() {
		return modeID;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isActive() {
		return enabled;
	}

	public static boolean isRecording() {
		return enabled;
	}

	/** true while a capture file is written, so that new views log their pointer events */
	public static boolean isCapturing() {
		return enabled && CaptureWriter.isOpen();
	}

	/** the event's line in a capture file */
	public String toString() {
		return "type=" + type + ";when=" + when;
	}
}
