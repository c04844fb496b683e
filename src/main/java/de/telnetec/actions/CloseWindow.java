package de.telnetec.actions;

import app.ui.LayoutHelper;

import de.telnetec.ports.ViewPort;

/**
 * Closes the window owning a view port.
 */

public class CloseWindow extends CommandAction {
    @Override
    public final void execute(ViewPort vp, boolean additive) {
        // Closing is handed to the AWT thread as a task instead of running inline.
        LayoutHelper.invokeOnAwt(new CloseWindowTask(this, vp));
	}
}
