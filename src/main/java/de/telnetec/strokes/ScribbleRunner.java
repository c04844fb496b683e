package de.telnetec.strokes;

/**
 * Run on the event thread when a stroke tool is activated: it gives the tool its change tracker
 * and hands the current selection of stroke types to the tool's session.
 */
final class ScribbleRunner implements Runnable {

	final StrokeTool mode;

	ScribbleRunner(StrokeTool mode) {
		this.mode = mode;
	}

	public void run() {
		if (mode.tracker == null)
			mode.tracker = new ChangeTracker();
		StrokeInspector.forDispatcher(mode.getContext()).setTool(mode);
		new ScribbleRedrawTask(this).run();
	}
}
