package app.ui;

import de.telnetec.Application;

final class OpenFileTask extends Task {

    private RecentFileListener parent;
	
	OpenFileTask(RecentFileListener parent) {
		super();
		this.parent = parent;
	}
	
	/**
	 * The file is loaded into the current construction, so saving it is offered first, as the load
	 * command does. Windows of the originating dispatcher are closed only when it reports itself dirty.
	 */
	@Override
	public final void execute() {
		// 0 is the cancel answer of the save question.
		if (ConstructionFiles.confirmSave("load", parent.port, Application.getInstance().getWindowContext()) == 0)
			return;
		Application.openFile(parent.file);
		if (parent.port.isChanged()) {
			Application.getInstance().closeWindowsOf(parent.port);
		}
	}

	@Override
	public final void finish() {
	}
}
