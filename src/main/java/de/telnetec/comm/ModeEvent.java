/*
 * Makes a primary-mode switch a "mode" event, keeping the mode's signature as modeID.
 */
package de.telnetec.comm;

import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;

/**
 * A switch of the primary mode.
 */
public final class ModeEvent extends CinderellaEvent {

	public final BaseMode mode;

	public ModeEvent(Dispatcher app, BaseMode newMode) {
		super(app, "mode");
		this.mode = newMode;
		// Requires a non-null newMode, since its signature is read here.
		this.modeID = newMode.getSignature();
	}

	public String toString() {
		return "type=" + type + ";mode=" + modeID + ";when=" + when;
	}
}
