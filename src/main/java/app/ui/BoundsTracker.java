package app.ui;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Stores the bounds of a BoundedComponent in the preferences whenever the user moves or resizes
 * it, i.e. while it has the focus.
 */
public final class BoundsTracker extends ComponentAdapter
{
	private static final BoundsTracker instance = new BoundsTracker();

	private BoundsTracker() {
	}

	public static BoundsTracker getInstance() {
		return instance;
	}

	public void componentMoved(ComponentEvent e) {
		store(e.getComponent());
	}

	public void componentResized(ComponentEvent e) {
		store(e.getComponent());
	}

	private static void store(Component c) {
		if (!(c instanceof BoundedComponent)) {
			return;
		}
		BoundedComponent b = (BoundedComponent) c;
		String key = b.getBoundsKey();
		if (key != null && b.isFocused()) {
			Preferences.setRectangle(key, c.getBounds());
		}
	}
}
