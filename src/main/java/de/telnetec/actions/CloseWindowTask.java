package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

final class CloseWindowTask implements Runnable {
    private ViewPort vp;
    CloseWindowTask(CloseWindow w, ViewPort v) {
        vp = v;
    }
 
    @Override
    public final void run() {
		// The owner window of vp is the one closed. A window other than a main window gives no
		// view port (null), and there is no application window to close then.
		if (vp != null)
			Application.getInstance().closeWindow(vp.getOwner());   
    }
}
