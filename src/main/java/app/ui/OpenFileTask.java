package app.ui;

import de.telnetec.Application;

final class OpenFileTask extends Task {

    private RecentFileListener parent;
	
	OpenFileTask(RecentFileListener parent) {
		super();
		this.parent = parent;
	}
	
	/**
	 * Windows of the originating dispatcher are closed only when it reports itself dirty.
	 */
	@Override
	public final void execute() {
		Application.openFile(parent.file);
		if (parent.port.isChanged()) {
			Application.getInstance().closeWindowsOf(parent.port);
		}
	}

	@Override
	public final void finish() {
	}
}
