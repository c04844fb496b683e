package app.ui;

import de.telnetec.ports.Dispatcher;

import java.awt.Desktop;
import java.net.URL;

/**
 * Opens a page in the system's browser.
 */
public final class BrowserLauncher
{
	private BrowserLauncher() {
	}

	/**
	 * @param owner the dispatcher whose window asked for the page
	 */
	public static void openUrl(URL url, Dispatcher owner) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			SharedErrorLog.logError("no browser to open " + url);
			return;
		}
		try {
			Desktop.getDesktop().browse(url.toURI());
		} catch (Exception e) {
			SharedErrorLog.getInstance().logErrorWithTrace("cannot open " + url, e);
		}
	}
}
