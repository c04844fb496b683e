/*
 * A fixed 48 x 32 icon that scales its image into that box and draws transparent pixels in a
 * darker shade of the component's background.
 */
package de.telnetec.ports;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class ThumbnailIcon implements Icon {
	private BufferedImage img;

	public ThumbnailIcon(BufferedImage img) {
		this.img = img;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.drawImage(img, x, y, 48, 32, c.getBackground().darker(), null);
	}

	public int getIconWidth() {
		return 48;
	}

	public int getIconHeight() {
		return 32;
	}

}
