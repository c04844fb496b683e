/*
 * Holds a recent file and its dispatcher; a click schedules an OpenFileTask on the display updater
 * instead of loading inside the event handler.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class RecentFileListener implements ActionListener {
	final File file;
	final Dispatcher port;
	RecentFileListener(File recentFile, Dispatcher d) {
	    file = recentFile;
	    port = d;
    }
	
	@Override
	public final void actionPerformed(ActionEvent arg0) {
		OpenFileTask r = new OpenFileTask(this);
		Dispatcher.displayUpdater.schedule(r);
	}
}
