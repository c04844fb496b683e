package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * The stroke tool's default mouse handler: it records the pen stroke into the tool's session,
 * which a press renews.
 */
final class StrokeHandler implements ScribbleHandler {

	private final StrokeTool tool;
	private ViewPort view;

	StrokeHandler(StrokeTool tool) {
		this.tool = tool;
	}

	public void press(MouseEvent e, Vec pos, ViewPort canvas, Dispatcher dispatcher) {
		view = canvas;
		tool.renewStrokeSet(canvas);
		tool.getStrokeSet().startStroke();
		tool.getStrokeSet().addPoint(e.getX(), e.getY(), e.getWhen());
		canvas.repaint();
	}

	public void drag(MouseEvent e, Vec pos) {
		StrokeSet set = tool.getStrokeSet();
		if (set == null)
			return;
		set.addPoint(e.getX(), e.getY(), e.getWhen());
		if (view != null)
			view.repaint();
	}

	public void release(MouseEvent e, Vec pos, ViewPort canvas) {
		StrokeSet set = tool.getStrokeSet();
		if (set != null)
			set.addPoint(e.getX(), e.getY(), e.getWhen());
		canvas.repaint();
	}

	/** takes every press the handlers before it left. */
	public boolean accepts(MouseEvent e, ViewPort canvas) {
		return true;
	}
}
