package de.telnetec;

import app.ui.AbstractJob;
import app.ui.ConstructionFiles;

import de.telnetec.ports.Dispatcher;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Loads a further construction into the applet's kernel, next to the one it shows. It is read
 * as an included construction: the kernel's file, settings and undo history stay as they are.
 * The file name is taken relative to the applet's code base.
 */
final class BackgroundLoader extends AbstractJob {

	final CindyApplet applet;
	final String filename;

	BackgroundLoader(CindyApplet applet, String filename) {
		this.applet = applet;
		this.filename = filename;
	}

	@Override
	public void execute() {
		Dispatcher port = applet.port;
		if (port == null) {
			return;
		}
		URL url;
		try {
			url = new URL(applet.getCodeBase(), ConstructionFiles.replace(filename, "%20", " "));
		} catch (MalformedURLException ex) {
			applet.showStatus("Could not load " + filename);
			return;
		}
		ConstructionFiles.loadConstruction(port, url, false, new Hashtable());
		port.construction.recalculate();
		Dispatcher.displayUpdater.update(port);
	}

	@Override
	public String toString() {
		return "Load background " + filename + " (" + applet.getName() + ")";
	}
}
