package de.telnetec.ports;

import app.ui.SharedErrorLog;

import javax.swing.JPanel;

/**
 * The panel of an applet's control functions: ComponentAdder puts the view of each function into
 * it and the panel into the centre of the applet's container.
 */
class ModeControl extends JPanel {

	static final SharedErrorLog logger = SharedErrorLog.getInstance();

}
