package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A small swatch that shows one colour, with a dark frame. Bound to an attribute it shows the
 * attribute's colour; it is display-only, so listeners are ignored.
 */
public final class ColorWellButton extends JComponent implements Widget, ControlBinding
{
	private Color color;

	public ColorWellButton(Color color) {
		this.color = color;
	}

	public void addListener(ActionCallback callback) {
	}

	/**
	 * A Color is shown; anything else (null) leaves the swatch empty.
	 */
	public void setEnabledState(Object value) {
		color = value instanceof Color ? (Color) value : null;
		repaint();
	}

	public Dimension getPreferredSize() {
		return new Dimension(16, 16);
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		if (color != null) {
			g.setColor(color);
			g.fillRect(0, 0, w, h);
		}
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, w, h);
	}
}
