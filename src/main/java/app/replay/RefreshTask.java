/*
 * A job that, when executed, refreshes the view of the controller given at construction.
 */
package app.replay;

import app.ui.AbstractJob;
import de.telnetec.ports.ViewController;

class RefreshTask extends AbstractJob {
	final ViewController owner;

	RefreshTask(ViewController outer) {
		owner = outer;
	}

	@Override
	public void execute() {
		owner.view.refresh();
	}
}
