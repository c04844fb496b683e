package app.ui;

import java.awt.Color;
import java.util.Observable;

/**
 * The indexed colour palette of a dispatcher, with its background, black and highlight colours.
 * Observers are told when a colour changes (refresh).
 * <p>
 * The program's own default palette is not known: defaultPalette holds 22 plain, distinct
 * colours, and paletteIndexMap (which translates the colour indices of old "1.0" files) maps
 * each index to itself.
 */
public class ColorTable extends Observable
{
	public static final Color[] defaultPalette = {
		Color.white, Color.black, Color.red, Color.green, Color.blue, Color.cyan,
		Color.magenta, Color.yellow, Color.orange, Color.pink, Color.gray, Color.lightGray,
		Color.darkGray, new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128),
		new Color(0, 128, 128), new Color(128, 0, 128), new Color(128, 128, 0),
		new Color(255, 128, 0), new Color(128, 64, 0), new Color(0, 128, 255)
	};

	public static final int[] paletteIndexMap = new int[defaultPalette.length];

	static {
		for (int i = 0; i < paletteIndexMap.length; i++) {
			paletteIndexMap[i] = i;
		}
	}

	public Color[] colorTable = (Color[]) defaultPalette.clone();

	private Color background = Color.white;
	private Color black = Color.black;
	private Color highlight = Color.red;

	public Color getColorAt(int index) {
		return colorTable[index];
	}

	public void setColorAt(int index, Color c) {
		colorTable[index] = c;
	}

	/**
	 * Sets a colour and tells the observers.
	 */
	public void setColor(int index, Color c) {
		setColorAt(index, c);
		refresh();
	}

	/**
	 * @return the colour at index laid over the background with the given weight (1 gives the
	 *         colour itself, 0 the background)
	 */
	public Color getMixedColorAt(int index, double weight) {
		return ColorUtil.mixColors(colorTable[index], background, clamp(weight));
	}

	/**
	 * As getMixedColorAt, for the colour halfway to white.
	 */
	public Color getLightMixColorAt(int index, double weight) {
		Color light = ColorUtil.mixColors(colorTable[index], Color.white, 0.5);
		return ColorUtil.mixColors(light, background, clamp(weight));
	}

	/**
	 * As getMixedColorAt, for the colour halfway to black.
	 */
	public Color getDarkMixColorAt(int index, double weight) {
		Color dark = ColorUtil.mixColors(colorTable[index], black, 0.5);
		return ColorUtil.mixColors(dark, background, clamp(weight));
	}

	private static double clamp(double w) {
		return w < 0 ? 0 : w > 1 ? 1 : w;
	}

	public void refresh() {
		setChanged();
		notifyObservers();
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color c) {
		background = c;
		refresh();
	}

	public Color getBlack() {
		return black;
	}

	public void setBlack(Color c) {
		black = c;
		refresh();
	}

	public Color getHighlight() {
		return highlight;
	}

	public void setHighlight(Color c) {
		highlight = c;
		refresh();
	}
}
