package de.telnetec.strokes;

import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * The stroke-tool configuration of one kernel: shows which stroke types are active and stores
 * that choice in the user's preferences.
 */
public final class StrokeInspector {

	private static final Hashtable inspectors = new Hashtable();

	/** the preference key of the stored stroke types. */
	public static final String KEY = "scribble.strokes";

	private StrokeTool tool;

	private StrokeInspector() {
	}

	public static synchronized StrokeInspector forDispatcher(Dispatcher d) {
		StrokeInspector i = (StrokeInspector) inspectors.get(d);
		if (i == null) {
			i = new StrokeInspector();
			inspectors.put(d, i);
		}
		return i;
	}

	void setTool(StrokeTool tool) {
		this.tool = tool;
	}

	/** the kinds of the active stroke types, comma-separated. */
	public String getConfig() {
		StringBuffer b = new StringBuffer();
		if (tool != null) {
			Vector v = tool.getSelectedStrokes();
			for (int i = 0; i < v.size(); i++) {
				if (i > 0)
					b.append(',');
				b.append(((Stroke2) v.get(i)).getKind());
			}
		}
		return b.toString();
	}

	/** shows the active stroke types. */
	public void show() {
		JOptionPane.showMessageDialog(null, getConfig(), "Scribble", JOptionPane.INFORMATION_MESSAGE);
	}

	/** stores the active stroke types in the user's preferences. */
	public void storeConfig() {
		Preferences.userNodeForPackage(StrokeInspector.class).put(KEY, getConfig());
	}

	/** the stroke types stored by storeConfig, or "". */
	public static String loadConfig() {
		return Preferences.userNodeForPackage(StrokeInspector.class).get(KEY, "");
	}
}
