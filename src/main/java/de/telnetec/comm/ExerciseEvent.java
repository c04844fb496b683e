package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

/**
 * A message of an exercise (its pre-text, a hint, success ...) with its level.
 */
public final class ExerciseEvent extends CinderellaEvent {

	public final String message;
	public final int level;

	public ExerciseEvent(Dispatcher app, String message, int level) {
		super(app, "exercise");
		this.message = message;
		this.level = level;
	}
}
