/*
 * Makes a menu or toolbar command an "action" event, keeping the command, its additive flag and
 * the view it came from.
 */
package de.telnetec.comm;

import de.telnetec.actions.CommandAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * A menu or toolbar command, fired before it runs.
 */
public final class EventRecord extends CinderellaEvent {

	public final CommandAction action;
	public final boolean additive;
	public final ViewPort port;

	public EventRecord(Dispatcher app, CommandAction action, boolean additive, ViewPort port) {
		super(app, "action");
		this.action = action;
		this.additive = additive;
		this.port = port;
	}

	public String toString() {
		// The view is left out of the capture line; the signature names the command.
		return "type=" + type + ";action=" + action.getSignature() + ";additive=" + additive + ";when=" + when;
	}
}
