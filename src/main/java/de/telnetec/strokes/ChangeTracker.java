package de.telnetec.strokes;

import java.util.Vector;

/**
 * Records the changes of a stroke tool's selection of stroke types, so the selection can be
 * handed to the tool's current session once the tool is shown.
 */
public class ChangeTracker {

	private StrokeTool tool;
	private final Vector changes = new Vector();

	/** notes that the selection changed from oldSelection to newSelection. */
	public void selectionChanged(Vector oldSelection, Vector newSelection) {
		changes.add(new Vector[] { new Vector(oldSelection), new Vector(newSelection) });
	}

	public void record(Vector oldSelection, Vector newSelection) {
		selectionChanged(oldSelection, newSelection);
	}

	public void attach(StrokeTool tool) {
		this.tool = tool;
	}

	/** the number of changes not yet flushed. */
	public int size() {
		return changes.size();
	}

	/** gives the tool's session to the stroke types selected now and forgets the changes. */
	public void flush() {
		if (tool != null && tool.getStrokeSet() != null) {
			Vector selected = tool.getSelectedStrokes();
			for (int i = 0; i < selected.size(); i++)
				((Stroke2) selected.get(i)).setContext(tool.getStrokeSet());
		}
		changes.clear();
	}

	public void clear() {
		changes.clear();
	}
}
