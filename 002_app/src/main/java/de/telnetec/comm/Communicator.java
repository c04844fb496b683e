package de.telnetec.comm;

import java.util.List;

/**
 * Passes the changes of each undo step of a dispatcher on to another party.
 */
public interface Communicator {

	/** @param pending the changes of the step just committed */
	public void send(List pending);
}
