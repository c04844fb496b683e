package app.ui;

import java.util.EventObject;

/**
 * An event that notes when it happened.
 */
public final class TimestampedEvent extends EventObject
{
	private final long when;

	public TimestampedEvent(Object source) {
		super(source);
		when = System.currentTimeMillis();
	}
}
