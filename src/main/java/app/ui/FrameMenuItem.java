/*
 * Swing menu item that carries a reference to an AWT frame, set at construction and read through
 * getFrame.
 */
package app.ui;

import java.awt.Frame;

import javax.swing.JMenuItem;

public final class FrameMenuItem extends JMenuItem {
	private Frame frame = null;

	public FrameMenuItem(String s, Frame f) {
		super(s);
		this.frame = f;
	}
	
	public final Frame getFrame() {
		return frame;
	}
}
