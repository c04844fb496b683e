package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/**
 * One open window of the application: its frame, the dispatcher of its construction and the
 * view shown in it.
 */
public final class ApplicationWindowRef
{
	private MainWindow frame;
	private Dispatcher dispatcher;
	private ViewPort viewPort;

	public MainWindow getFrame() {
		return frame;
	}

	public void setFrame(MainWindow frame) {
		this.frame = frame;
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public ViewPort getViewPort() {
		return viewPort;
	}

	public void setViewPort(ViewPort viewPort) {
		this.viewPort = viewPort;
	}

	public MainWindow getMainWindow() {
		return frame;
	}

	public MainWindow getWindow() {
		return frame;
	}

	public ViewPort getPort() {
		return viewPort;
	}

	public ViewPort getPortView() {
		return viewPort;
	}

	/** the same as getViewPort */
	public ViewPort getActivePort() {
		return getViewPort();
	}
}
