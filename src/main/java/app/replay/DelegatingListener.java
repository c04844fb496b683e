/*
 * Forwards each update to its owner as a refresh, ignoring which source changed.
 */
package app.replay;

import app.ui.Refreshable;

class DelegatingListener implements UpdateListener {
	
	final Refreshable owner;

	DelegatingListener(Refreshable owner) {
		this.owner = owner;
	}
	
	public void updated(UpdateSource object) {
		owner.refresh();
	}
}
