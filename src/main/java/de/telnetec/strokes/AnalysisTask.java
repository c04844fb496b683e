package de.telnetec.strokes;

import de.telnetec.ports.ViewPort;

/**
 * Runs after a gesture ends: the selected stroke tools rate the recorded strokes, the one with
 * the highest priority turns them into elements, and the session is renewed for the next gesture.
 */
final class AnalysisTask implements Runnable {

	private final StrokeTool tool;
	private final StrokeSet strokes;
	private final ViewPort view;

	AnalysisTask(StrokeTool tool, StrokeSet strokes, ViewPort view) {
		this.tool = tool;
		this.strokes = strokes;
		this.view = view;
	}

	public void run() {
		synchronized (tool) {
			if (strokes == null || strokes.strokeCount() == 0)
				return;
			tool.choosePrimaryStroke();
			Stroke2 best = tool.getPrimaryStroke();
			if (best != null)
				best.activate(tool.getContext(), view);
			if (tool.getStrokeSet() == strokes)
				tool.renewStrokeSet(view);
			view.repaint();
		}
	}
}
