package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A small swatch that shows one colour, with a dark frame.
 */
public final class ColorWellButton extends JComponent implements Widget
{
	private final Color color;

	public ColorWellButton(Color color) {
		this.color = color;
	}

	public Dimension getPreferredSize() {
		return new Dimension(16, 16);
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, w, h);
	}
}
