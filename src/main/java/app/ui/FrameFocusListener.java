/*
 * A window focus listener that PersistentFrame attaches to itself. The frame passed in is not
 * stored.
 */
package app.ui;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

final class FrameFocusListener implements WindowFocusListener {
	FrameFocusListener(PersistentFrame persistentFrame) {
	}

	@Override
	public final void windowGainedFocus(WindowEvent event) {
		event.getOppositeWindow();
	}

	@Override
	public final void windowLostFocus(WindowEvent windowevent) {
	}
}
