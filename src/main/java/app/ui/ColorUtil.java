package app.ui;

import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.math.Vec;
import de.telnetec.ports.FontSet;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public final class ColorUtil {

	private static final Map<Color, String> colors2HexString = new HashMap<Color, String>(256);

	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	/**
	 * blends c over mask, using {@link FontSet#alpha(Color)} of c as blend factor
	 * 
	 * @param c
	 *            foreground color
	 * @param mask
	 *            background color
	 * @return the blended color
	 */
	public static Color blend(Color c, Color mask) {
		return blendWith(c, mask, FontSet.alpha(c));
	}

	/**
	 * Raises blendFactor to at least clampValue. For example, 0.1 with clamp 0.3 fades by 0.3.
	 */
	public static Color blendClamped(Color c, double blendFactor, double clampValue) {
		if (blendFactor < clampValue)
			blendFactor = clampValue;
		return fade(c, blendFactor);
	}

	public static Color blendClamped(Color c, Color mask, double blendFactor, double clampValue) {
		if (blendFactor < clampValue)
			blendFactor = clampValue;
		return blendWith(c, mask, blendFactor);
	}

	public static Color fade(Color c, double opacity) {
		// Scales the existing alpha instead of replacing it: opacity 0.5 on alpha 0.8 gives 0.4.
		double alpha = opacity * FontSet.alpha(c);
		return rgba(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/**
	 * factor 0 gives mask and factor 1 gives c. With mask red 200, c red 40 and factor 0.25, red
	 * is 0.75*200 + 0.25*40 = 160. A factor outside 0..1 can push a component outside 0..255,
	 * which Color rejects.
	 */
	public static Color blendWith(Color c, Color mask, double factor) {
		return rgb((int) ((1 - factor) * mask.getRed() + factor * c.getRed()),
		    (int) ((1 - factor) * mask.getGreen() + factor * c.getGreen()), (int) ((1 - factor) * mask.getBlue() + factor
		        * c.getBlue()));
	}

	/**
	 * scales the alpha of c by opacity, same as {@link #fade(Color, double)}
	 * 
	 * @param c
	 *            color to fade
	 * @param opacity
	 *            factor applied to the alpha of c
	 * @return new color
	 */
	public static Color fadeAlpha(Color c, double opacity) {
		double alpha = opacity * FontSet.alpha(c);
		return rgba(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/**
	 * same as {@link #fadeAlpha(Color, double)}
	 */
	public static Color withAlpha(Color c, double opacity) {
		return fadeAlpha(c, opacity);
	}

	public static Color rgb(int r, int g, int b) {
		return new Color(r, g, b);
	}

	/**
	 * @param r
	 *            red
	 * @param g
	 *            green
	 * @param b
	 *            blue
	 * @param a
	 *            alpha, this value is scaled by 255
	 * @return a new color instance
	 */
	public static Color rgba(int r, int g, int b, double a) {

		// Truncates, not rounds: a = 0.5 gives 127.
		return new java.awt.Color(r, g, b, (int) (a * 255));
	}

	/**
	 * this method does the blend without using the alpha channels of the
	 * colors.
	 * 
	 * @param c1 - top layer
	 * @param c2 - background layer
	 * @param alpha - blend factor
	 * @return
	 */
	public static Color mixColors(final Color c1, final Color c2, final double alpha) {
		return new Color((int) ((1 - alpha) * c2.getRed() + alpha * c1.getRed()), (int) ((1 - alpha) * c2.getGreen() + alpha
		    * c1.getGreen()), (int) ((1 - alpha) * c2.getBlue() + alpha * c1.getBlue()));
	}

	public static Color colorOf(FormulaList n) {
		Vec vec = n.getVec();
		if (vec != null) {
			int red = (int) (vec.xRe * 255);
			int green = (int) (vec.yRe * 255);
			int blue = (int) (vec.zRe * 255);

			// Clamped so that vector components outside 0..1 still give a legal color: 1.2 gives
			// 306, which becomes 255.
			red = Math.min(Math.max(red, 0), 255);
			green = Math.min(Math.max(green, 0), 255);
			blue = Math.min(Math.max(blue, 0), 255);

			return rgb(red, green, blue);
		}
		// Black when the formula has no vector.
		return Color.black;
	}

	/** c blended over mask with the alpha of c: c faded towards the background mask (see blend) */
	public static Color fade(Color c, Color mask) {
		return blend(c, mask);
	}
}
