/*
 * A job whose flushState sets the owner view's primary value to null and resets its secondary.
 */
package de.telnetec.ports;

import app.ui.AbstractJob;

class ResetTask extends AbstractJob {
	final ViewController owner;

	ResetTask(ViewController owner) {
		this.owner = owner;
	}
	
	@Override
	public void flushState() {
		this.owner.view.primary.setValue(null);
		this.owner.view.secondary.reset();
	}
	
}
