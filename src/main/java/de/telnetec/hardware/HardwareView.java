package de.telnetec.hardware;

import app.ui.ColorTable;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;

import javax.swing.JComponent;

/**
 * The panel of the hardware attached to a construction. While the hardware runs, the dispatcher
 * counts as changed, so that its views keep being refreshed.
 */
public class HardwareView extends JComponent {

	public ColorTable colorTable;

	private final Dispatcher dispatcher;
	private boolean running = false;

	public HardwareView(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public final Dispatcher getDispatcher() {
		return dispatcher;
	}

	/** Stops the hardware. */
	public void reset() {
		running = false;
	}

	public boolean isBusy() {
		return running;
	}

	/**
	 * Writes the view's part of a construction file. The view keeps no device and no settings
	 * (the parser hands the device it reads to no one), so there is nothing to write.
	 */
	public void write(PrintWriter out) {
	}

	protected void paintComponent(Graphics g) {
		g.setColor(colorTable != null ? colorTable.getColorAt(0) : Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
