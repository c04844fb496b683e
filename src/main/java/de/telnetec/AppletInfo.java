package de.telnetec;

import javax.swing.JLabel;

/**
 * The applet's credit line; a click on it opens the homepage in the browser.
 */
final class AppletInfo extends JLabel {

	final CindyApplet context;

	AppletInfo(CindyApplet context) {
		super("Cinderella " + Version.version);
		this.context = context;
		addMouseListener(new HomepageClickListener(this));
	}
}
