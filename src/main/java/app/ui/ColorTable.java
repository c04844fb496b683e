package app.ui;

import de.telnetec.geometry.AttributeListener;
import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.geometry.ValueEvent;

import java.awt.Color;
import java.util.Observable;
import java.util.Vector;

/**
 * The indexed colour palette of a dispatcher, with its background, black and highlight colours.
 * Observers are told when a colour changes (refresh).
 * <p>
 * defaultPalette holds 22 plain, distinct
 * colours, and paletteIndexMap (which translates the colour indices of old "1.0" files) maps
 * each index to itself.
 * <p>
 * As one of a dispatcher's subsystems it is an attribute holder; it has no attributes of its own
 * (its colours are set through the dispatcher's script calls, e.g. kernel.setColor).
 */
public class ColorTable extends Observable implements AttributeHolder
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

	public Color[] colorTable = defaultPalette.clone();

	/** the background colour (public: some views read it as a field) */
	public Color color = Color.white;
	/** the background colour again, under the name some views read: the same object */
	public Color background = color;
	private Color black = Color.black;
	public Color highlight = Color.red;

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
		return ColorUtil.mixColors(colorTable[index], color, clamp(weight));
	}

	/**
	 * As getMixedColorAt, for the colour halfway to white.
	 */
	public Color getLightMixColorAt(int index, double weight) {
		Color light = ColorUtil.mixColors(colorTable[index], Color.white, 0.5);
		return ColorUtil.mixColors(light, color, clamp(weight));
	}

	/**
	 * As getMixedColorAt, for the colour halfway to black.
	 */
	public Color getDarkMixColorAt(int index, double weight) {
		Color dark = ColorUtil.mixColors(colorTable[index], black, 0.5);
		return ColorUtil.mixColors(dark, color, clamp(weight));
	}

	private static double clamp(double w) {
		return w < 0 ? 0 : w > 1 ? 1 : w;
	}

	public void refresh() {
		setChanged();
		notifyObservers();
	}

	public Color getBackground() {
		return color;
	}

	public void setBackground(Color c) {
		color = background = c;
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

	// ------------------------------------------------------------------ AttributeHolder

	private final ListenerList listeners = new ListenerList();

	public Object getAttributeValue(AttributeKey a, CoordinateFormat format)
			throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, null);
	}

	public void setAttribute(ValueEvent name, ValueEvent value) {
		AttributeLoader.applyAttribute(this, name, value);
	}

	public void loadAttribute(AttributeKey a, Value value)
			throws LoadException, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, a, value);
	}

	public AttributeHolder[] getChildren() {
		return NO_CHILDREN;
	}

	public Vector getAttributes() {
		return new Vector();
	}

	public void addListener(AttributeListener l) {
		listeners.addListener(l);
	}

	public void removeListener(AttributeListener l) {
		listeners.removeListener(l);
	}

	public void setAttributeByName(String name, String value) {
		AttributeLoader.applyAttributeByName(this, name, value);
	}
	// ------------------------------------------------------------------ the names the views use

	/** whether the port shows its background (the ports' showBackground setting) */
	// true as the port's own default, so attaching a new port does not mark the construction modified
	private boolean showBackground = true;

	public boolean isShowBackground() {
		return showBackground;
	}

	public void setShowBackground(boolean b) {
		if (showBackground != b) {
			showBackground = b;
			refresh();
		}
	}

	/** the background colour */
	public Color getColor() {
		return color;
	}

	/** the background colour */
	public Color getBackgroundColor() {
		return color;
	}

	/** the background colour, as the fill of hollow markers */
	public Color fillColor() {
		return color;
	}

	/** the background colour at the given opacity (panels behind labels) */
	public Color fillColor(double opacity) {
		return ColorUtil.withAlpha(color, clamp(opacity));
	}

	/** the foreground colour laid over the background with the given weight (grid, axes) */
	public Color getShade(double weight) {
		return ColorUtil.mixColors(black, color, clamp(weight));
	}

	/** the foreground colour at the given opacity */
	public Color withAlpha(double opacity) {
		return ColorUtil.withAlpha(black, clamp(opacity));
	}

	/** the foreground colour at the given opacity (shadows of angle marks) */
	public Color getShadowColor(double opacity) {
		return withAlpha(opacity);
	}

	/** the shadow colour at half opacity */
	public Color getShadowColor() {
		return withAlpha(0.5);
	}

	/** the foreground colour at the given opacity (tint of button faces) */
	public Color tintedFill(double opacity) {
		return withAlpha(opacity);
	}

	/** the foreground colour, for text */
	public Color textColor() {
		return black;
	}

	/** the foreground colour, for outlines */
	public Color lineColor() {
		return black;
	}

	/** the outline colour at the given opacity */
	public Color fadedLineColor(double opacity) {
		return withAlpha(opacity);
	}

	/** the foreground colour (base colour of IFS plots) */
	public Color getPalette() {
		return black;
	}

	/** the palette colour at index laid over the background with the given weight */
	public Color colorAt(int index, double weight) {
		return getMixedColorAt(index, weight);
	}

	public Color getHighlightColor() {
		return highlight;
	}

	/** selected elements are marked in the highlight colour */
	public Color getSelectionColor() {
		return highlight;
	}
	// ------------------------------------------------------------------ more names the views use

	/** the foreground colour at the given opacity */
	public Color lineColor(double opacity) {
		return withAlpha(opacity);
	}

	public Color outlineColor(double opacity) {
		return withAlpha(opacity);
	}

	public Color fadedTextColor(double opacity) {
		return withAlpha(opacity);
	}

	public Color faded(double opacity) {
		return withAlpha(opacity);
	}

	public Color getFill(double opacity) {
		return withAlpha(opacity);
	}

	public Color toColor(double opacity) {
		return withAlpha(opacity);
	}

	/** the foreground colour */
	public Color toColor() {
		return black;
	}

	public Color getTextColor() {
		return black;
	}

	/** the outline drawn around texts: the background colour */
	public Color getOutlineColor() {
		return color;
	}

	public Color getOutline() {
		return color;
	}

	/** the foreground colour laid over the background with the given weight */
	public Color getLighter(double weight) {
		return getShade(weight);
	}

	/** the foreground colour laid over black with the given weight */
	public Color getDarker(double weight) {
		return ColorUtil.mixColors(black, Color.black, clamp(weight));
	}

	/** the foreground colour half laid over the background */
	public Color getShade() {
		return getShade(0.5);
	}
}
