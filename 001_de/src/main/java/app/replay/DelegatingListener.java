package app.replay;

class DelegatingListener implements UpdateListener {
	
	final UpdateTarget owner;

	DelegatingListener(UpdateTarget owner) {
		this.owner = owner;
	}
	
	public void updated(UpdateSource object) {
		owner.refresh();
	}
}
