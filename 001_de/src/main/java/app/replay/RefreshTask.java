package app.replay;

/**
 * Refreshes the owner's view when the deferred task runs.
 */
class RefreshTask extends DeferredTask {
	final ViewController owner;

	RefreshTask(ViewController outer) {
		owner = outer;
	}

	@Override
	public void execute() {
		owner.view.refresh();
	}
}
