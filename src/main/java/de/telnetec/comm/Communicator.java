package de.telnetec.comm;

import java.util.List;

/**
 * Passes the changes of each undo step of a dispatcher on to another party.
 */
public interface Communicator {

	/** @param pending the changes of the step just committed */
	public void send(List pending);

	/** Passes a single logged token (a move: "move", the name, the coordinates) on. */
	public default void append(String token) {
		send(java.util.Collections.singletonList(token));
	}
}
