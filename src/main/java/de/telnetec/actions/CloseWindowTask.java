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
		// vp must be non-null here; its owner window is the one closed.
		Application.getInstance().closeWindow(vp.getOwner());   
    }
}
