/*
 * Static helpers that draw on a Graphics2D: circles, solid, dashed and image-textured line
 * segments, polylines, polygons, arrow heads, and multi-line text with embedded formulas. A dashed
 * stroke takes an entry of dashPatterns or a caller's custom pattern, scales it by the line width
 * and a scale, then stretches it so a whole number of repeats fits a circumference, a segment
 * length or a fixed length. The bordered variants draw twice: first a framed or wider pass in the
 * fill color, then the line in the draw color on top. Stroke, composite and font changes are
 * undone before return, but colors set by the fill and bordered helpers and the scale applied by
 * drawArrowHead stay on the Graphics2D. The static scratch shapes and point arrays are shared by
 * every call, so concurrent calls would overwrite each other's geometry.
 */
package app.ui;

import de.telnetec.math.Vector2;
import de.telnetec.ports.ArrowStyle;
import de.telnetec.ports.ColorInfo;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has only static members; the arrow and marker paths are built once by the static initializer and
 * reused on every call.
 */
public final class LinePainter2 {
	/**
	 * In the shown code, only drawArrowHead writes to this log, to warn about an unknown head
	 * style.
	 */
	private static final SharedErrorLog logger = SharedErrorLog.getInstance();

	/**
	 * A disc of diameter 11 at the origin. The static block appends an X-shaped subpath and
	 * switches to even-odd winding, so filling it cuts the X out of the disc.
	 */
	private static GeneralPath markerPath = new GeneralPath(
			new Ellipse2D.Double(0, 0, 11, 11));
	/**
	 * The arrow paths are in unit coordinates with the tip at (0,0) pointing along +x;
	 * drawArrowHead scales them to size. The int argument is only the initial capacity.
	 */
	private static GeneralPath openArrowPath = new GeneralPath(
			GeneralPath.WIND_NON_ZERO, 4);
	private static GeneralPath closedArrowPath = new GeneralPath(
			GeneralPath.WIND_NON_ZERO, 4);
	private static GeneralPath filledArrowPath = new GeneralPath(
			GeneralPath.WIND_NON_ZERO, 5);
	private static GeneralPath notchedArrowPath = new GeneralPath(
			GeneralPath.WIND_NON_ZERO, 6);

	/**
	 * Scratch shapes reset by setFrame or setLine on every call and shared by every caller.
	 */
	private static Ellipse2D circle = new Ellipse2D.Double();
	private static Line2D line = new Line2D.Float();

	/**
	 * An empty custom pattern; the dashed helpers test its length and treat 0 as meaning no custom
	 * pattern.
	 */
	private static float[] noDashes = new float[0];

	/**
	 * Closed triangle with corners (-1,-1), tip (0,0) and (-1,1).
	 */
	private static GeneralPath unitArrowPath = new GeneralPath();
	static {
		unitArrowPath.moveTo(-1, -1);
		unitArrowPath.lineTo(0, 0);
		unitArrowPath.lineTo(-1, 1);
		unitArrowPath.closePath();
		markerPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
		markerPath.moveTo(3.75f, 2.75f);
		markerPath.lineTo(5.5f, 4.5f);
		markerPath.lineTo(7.25f, 2.75f);
		markerPath.lineTo(8.25f, 3.75f);
		markerPath.lineTo(6.5f, 5.5f);
		markerPath.lineTo(8.25f, 7.25f);
		markerPath.lineTo(7.25f, 8.25f);
		markerPath.lineTo(5.5f, 6.5f);
		markerPath.lineTo(3.75f, 8.25f);
		markerPath.lineTo(2.75f, 7.25f);
		markerPath.lineTo(4.5f, 5.5f);
		markerPath.lineTo(2.75f, 3.75f);
		markerPath.closePath();
		// Left open, so stroking it draws only the two sides meeting at the tip.
		openArrowPath.moveTo(-2, 1);
		openArrowPath.lineTo(0, 0);
		openArrowPath.lineTo(-2, -1);

		closedArrowPath.moveTo(-2, 1);
		closedArrowPath.lineTo(0, 0);
		closedArrowPath.lineTo(-2, -1);
		closedArrowPath.closePath();

		// Same geometry as closedArrowPath; drawArrowHead fills this one and only strokes the
		// other.
		filledArrowPath.moveTo(-2, 1);
		filledArrowPath.lineTo(0, 0);
		filledArrowPath.lineTo(-2, -1);
		filledArrowPath.closePath();

		// The back edge is pulled in to (-2,0) between barbs at x = -3, which gives the notch.
		notchedArrowPath.moveTo(-3, 1);
		notchedArrowPath.lineTo(0, 0);
		notchedArrowPath.lineTo(-3, -1);
		notchedArrowPath.lineTo(-2, 0);
		notchedArrowPath.closePath();

	}

	/**
	 * Outlines the circle of radius r about m with the current stroke.
	 */
	public static void drawCircle(final Graphics2D g, final double r,
			final Vector2 m) {
		final double mx = m.x;
		final double my = m.y;
		final double radius = r;
		if (radius >= 100000 || Double.isNaN(radius)) {
			return;
		}
		// The frame is the bounding square: r = 5 at (10,10) gives (5, 5, 10, 10).
		LinePainter2.circle.setFrame(mx - radius, my - radius, radius * 2,
				radius * 2);
		g.draw(LinePainter2.circle);
	}

	/**
	 * Same as fillCircleAt, but with no radius limit.
	 */
	public static void fillCircle(final Graphics2D g, final double r,
			final Vector2 m) {
		LinePainter2.circle.setFrame(m.x - r, m.y - r, r * 2, r * 2);
		g.fill(LinePainter2.circle);
	}

	public static void fillCircleAt(final Graphics2D g, final double radius,
			final double mx, final double my) {
		if (radius >= 100000 || Double.isNaN(radius)) {
			return;
		}
		LinePainter2.circle.setFrame(mx - radius, my - radius, radius * 2,
				radius * 2);
		g.fill(LinePainter2.circle);
	}

	/**
	 * Strokes the first npts points of the int arrays with round caps and joins. dicke must be 0
	 * or more: a negative value gives a negative width, which BasicStroke rejects.
	 */
	private static void drawPolyline(final Graphics2D g, final int[] xs,
			final int[] ys, final int npts, final int dicke) {
		if (dicke == 0 || npts <= 0) {
			return;
		}
		final Stroke old = g.getStroke();
		// Width is 2 × dicke - 1 with round caps and joins: dicke 1 gives 1
		// and dicke 2 gives 3. drawBorderedPolyline passes dicke + 1, so its border is two wider,
		// one pixel on each side.
		g.setStroke(new BasicStroke((dicke << 1) - 1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		final int dotW = 0;
		final int dotH = 0;
		g.translate(dotW, dotH);
		g.drawPolyline(xs, ys, npts);
		g.translate(-dotW, -dotH);
		g.setStroke(old);
	}

	/**
	 * Worked example: pattern 1 {5,5} gives factor 10; width 1 and scale 5 give dicke 1.5 and
	 * lambda 15. With r = 10 the circumference is 62.83, so there are 4 repeats, the stretch is
	 * 62.83 / 40 = 1.571, and the template is {7.85, 7.85}.
	 */
	public static void drawDashedCircle(Graphics2D g, double r, double x,
			double y, float additionalLineDicke, float scale, int _linePattern,
			boolean framedLine, float[] customLinePattern) {
		// Only an exact zero width returns early.
		if (additionalLineDicke == 0) {
			return;
		}
		// customLinePattern must not be null. When it is non-empty, it replaces the dashPatterns
		// entry.
		boolean isuseCustomPattern = customLinePattern.length > 0;
		// A scale of 0 would shrink every dash to zero length, so 5 is used instead when dashing.
		if ((_linePattern != 0 || isuseCustomPattern) && scale == 0) {
			scale = 5;
		}
		float template[] = new float[0];
		float circleLength = (float) (2 * r * Math.PI);
		float lambda;
		float factor;

		if (_linePattern > 0 || isuseCustomPattern) {
			// The array is indexed before the custom check, so _linePattern must be a valid index
			// (0 to 4) even when a custom pattern replaces it.
			float[] pattern = dashPatterns[_linePattern];
			if (isuseCustomPattern) {
				pattern = customLinePattern;
			}
			template = new float[pattern.length];
			factor = 0;
			for (int i = 0; i < pattern.length; i++) {
				factor += pattern[i];
			}
			// thin lines are dashed as if they were 1.5 wide
			float dicke = (float) (0.2 * scale * (additionalLineDicke < 2 ? 1.5
					: additionalLineDicke));
			lambda = factor * dicke;
			// The count is floored, and at least 3 repeats are used so small circles still show a
			// pattern.
			int numRepeats = (int) (circleLength / lambda);
			if (numRepeats < 3) {
				numRepeats = 3;
			}

			// Stretches the pattern so numRepeats whole cycles exactly fill the circumference, so
			// the dashes meet without a partial dash at the seam.
			float stretchfactor = (circleLength / (numRepeats * factor));
			// A zero or negative radius makes the length zero or negative; the raw pattern is used
			// then.
			if (stretchfactor <= 0) {
				stretchfactor = 1;
			}
			for (int i = 0; i < template.length; i++) {
				template[i] = pattern[i] * stretchfactor;
			}
		}

		Stroke dicke;
		if (_linePattern > 0 || isuseCustomPattern) {
			// The miter limit of 0 is accepted because the join is round; BasicStroke checks the
			// limit only for miter joins.
			dicke = new BasicStroke(additionalLineDicke, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0.0f, template, 0.0f);
		} else {
			dicke = new BasicStroke(additionalLineDicke, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND);
		}
		LinePainter2.circle.setFrame(x - r, y - r, r * 2, r * 2);
		// The framed pass strokes the outline of each dash with a 3-wide pen, which gives each
		// dash a border. drawBorderedDashedCircle uses it in the fill color before drawing the
		// plain dashed circle on top.
		if (framedLine) {
			Stroke save = g.getStroke();
			BasicStroke wideDicke = new BasicStroke(3);
			g.setStroke(wideDicke);
			g.draw(dicke.createStrokedShape(circle));
			g.setStroke(save);
		} else {
			final Stroke oldStroke = g.getStroke();
			g.setStroke(dicke);
			g.draw(LinePainter2.circle);
			g.setStroke(oldStroke);
		}
	}

	/**
	 * Scratch buffers for drawArrowTip's polygons, which use at most 5 of the 80 slots. polyCount
	 * is the next free slot and is reset to 0 before each polygon.
	 */
	private static int[] polyXs = new int[80];
	private static int[] polyYs = new int[80];
	private static int polyCount = 0;

	/**
	 * Repeats the first vertex so the ring is closed explicitly.
	 */
	private static void addFirstPoint() {
		addPoint(polyXs[0], polyYs[0]);
	}

	// rounds to the nearest pixel; the offset keeps small negative values rounding the same way
	private static void addPoint(final double xv, final double yv) {
		// Examples: 2.6 becomes 13.09, which truncates to 13 and then 3; -0.6 becomes 9.89, which
		// truncates to 9 and then -1. Because the offset is 0.49, an exact 2.5 gives 12.99, then
		// 12, then 2.
		polyXs[polyCount] = ((int) (xv + 0.49 + 10)) - 10;
		polyYs[polyCount] = ((int) (yv + 0.49 + 10)) - 10;
		++polyCount;
	}

	/**
	 * Dash and gap lengths in units of the scaled width. Index 0 is empty and means solid. With
	 * round caps, the zero-length dashes of entries 3 and 4 show as dots.
	 */
	public static float dashPatterns[][] = { { }, { 5, 5 }, { 5, 2 }, { 0, 2 },
			{ 5, 2, 0, 2 } };

	/**
	 * Forwards to drawDashedSegment. Note the mapping: scale becomes the stroke width and spacing
	 * becomes the dash scale.
	 */
	public static void drawStyledLine(final Graphics2D g, final Vector2 start,
			final Vector2 end, final double scale, final double spacing,
			final int linePattern, final boolean framedLine,
			boolean curveLooksGood, final float[] customLinePattern) {
		drawDashedSegment(g, start.x, start.y, end.x, end.y, (float) scale,
				framedLine, spacing, linePattern, curveLooksGood,
				customLinePattern);
	}

	/**
	 * Worked example: pattern 2 {5,2}, width 1 and scale 5 give dicke 1.5, start 7.5 and end 10.5.
	 * For length 100 there are (92.5 / 10.5) = 8 repeats, the stretch is 92.5 / 56 = 1.652, and
	 * the template is {8.26, 3.30}. Eight cycles cover 92.5, and the last 7.5 falls inside a dash,
	 * so the segment ends on a dash rather than in a gap.
	 */
	public static void drawDashedSegment(Graphics2D g, double x0, double y0,
			double x1, double y1, float additional_line_dicke,
			boolean framedLine, double scale, int _linePattern,
			boolean curveLooksGood, final float[] customLinePattern) {
		float template[] = new float[0];
		float factor;
		boolean isuseCustomPattern = customLinePattern.length > 0;
		if ((_linePattern != 0 || isuseCustomPattern) && scale == 0) {
			scale = 5;
		}
		// The scale default above is applied before this width check; a width of 0 or less draws
		// nothing.
		if (additional_line_dicke <= 0) {
			return;
		}
		line.setLine(x0, y0, x1, y1);

		float length = (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0)
				* (y1 - y0));

		if (_linePattern > 0 || isuseCustomPattern) {
			float[] pattern = dashPatterns[_linePattern];
			if (isuseCustomPattern) {
				pattern = customLinePattern;
			}
			template = new float[pattern.length];
			// Safe to read index 0 here, because this branch runs only for a non-empty pattern.
			float base = pattern[0];
			factor = 0;
			for (int i = 0; i < pattern.length; i++) {
				factor += pattern[i];
			}
			// thin lines are dashed as if they were 1.5 wide
			float dicke = (float) (scale * 0.2 * (additional_line_dicke < 2 ? 1.5
					: additional_line_dicke));
			float start = dicke * base;
			float end = factor * dicke;
			int numRepeats = (int) ((length - start) / end);
			// A segment shorter than start gives 0 or fewer repeats, so at least one is used.
			if (numRepeats <= 0) {
				numRepeats = 1;
			}
			float stretchfactor = ((length - start) / (numRepeats * factor));
			// Negative when length < start, for example a zero-length segment; the raw pattern is
			// used then.
			if (stretchfactor < 0) {
				stretchfactor = 1;
			}
			for (int i = 0; i < template.length; i++) {
				template[i] = pattern[i] * stretchfactor;
			}
		}
		int cap = BasicStroke.CAP_ROUND;
		int join = BasicStroke.JOIN_ROUND;

		BasicStroke dicke;
		if (_linePattern > 0 || isuseCustomPattern) {
			dicke = new BasicStroke(additional_line_dicke, cap, join, 0.0f,
					template, 0.0f);
		} else {
			dicke = new BasicStroke(additional_line_dicke, cap, join);
		}
		// curveLooksGood takes precedence: it outlines each dash with a 3-wide pen. framedLine
		// outlines each dash with the current stroke. Otherwise the line is stroked directly.
		if (curveLooksGood) {
			Stroke save = g.getStroke();
			BasicStroke wideDicke = new BasicStroke(3);
			g.setStroke(wideDicke);
			g.draw(dicke.createStrokedShape(line));
			g.setStroke(save);
		} else if (framedLine) {
			g.draw(dicke.createStrokedShape(line));
		} else {
			final Stroke oldStroke = g.getStroke();
			g.setStroke(dicke);
			g.draw(LinePainter2.line);
			g.setStroke(oldStroke);
		}
	}

	/**
	 * Lays the image along the segment with SRC_OVER alpha colorfade, which AlphaComposite
	 * requires to be in 0..1. icmode chooses stretching (0, 1) or tiling (2, 3, 4); any other mode
	 * throws. Each transform starts at an end point, rotates onto the segment and scales; tiles
	 * are 0.2 × line_dicke per image pixel.
	 */
	public static void drawDashedSegment(Graphics2D g, double x0, double y0,
			double x1, double y1, float line_dicke, BufferedImage im,
			float colorfade, int icmode) {
		if (line_dicke <= 0) {
			return;
		}
		float length = (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0)
				* (y1 - y0));
		switch (icmode) {
		case 0:
			AffineTransform t = AffineTransform.getTranslateInstance(x0, y0);
			t.concatenate(AffineTransform.getRotateInstance(Math.atan2(y1 - y0,
					x1 - x0)));
			// Mode 0: the width is stretched to the segment length, and the height is scaled by
			// 0.2 × line_dicke.
			t.concatenate(AffineTransform.getScaleInstance(length
					/ im.getWidth(), 0.2f * line_dicke));
			// Applied last, so it acts first in image space and centres the image's height on the
			// line.
			t.concatenate(AffineTransform.getTranslateInstance(0, -im.getHeight() / 2f));
			Composite oldComp = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					colorfade));
			g.drawImage(im, t, null);
			g.setComposite(oldComp);
			break;
		case 1:
			AffineTransform t2 = AffineTransform.getTranslateInstance(x0, y0);
			t2.concatenate(AffineTransform.getRotateInstance(Math.atan2(y1 - y0,
					x1 - x0)));
			// Mode 1: a uniform scale that makes the image width equal the segment length, keeping
			// its aspect ratio.
			float s2 = length / im.getWidth();
			t2.concatenate(AffineTransform.getScaleInstance(s2, s2));
			t2.concatenate(AffineTransform.getTranslateInstance(0, -im.getHeight() / 2f));
			Composite oldComp2 = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					colorfade));
			g.drawImage(im, t2, null);
			g.setComposite(oldComp2);
			break;
		case 2:
			// Mode 2 tiles from the end point back toward the start.
			AffineTransform t3 = AffineTransform.getTranslateInstance(x1, y1);
			t3.concatenate(AffineTransform.getRotateInstance(Math.atan2(y0 - y1,
					x0 - x1)));
			t3.concatenate(AffineTransform.getScaleInstance(0.2f * line_dicke, 0.2f * line_dicke));
			Composite oldComp3 = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					colorfade));
			// The loop compares an int with a float, so it runs ceil(repeatNr) times. For example,
			// length 110, width 20 and line_dicke 5 give 5.5 and six tiles; the last tile
			// overhangs past the start.
			float repeatNr = length / (im.getWidth() * line_dicke * 0.2f);
			for (int i = 0; i < repeatNr; i++) {
				AffineTransform t4 = (AffineTransform) t3.clone();
				t4.concatenate(AffineTransform.getTranslateInstance(i
						* im.getWidth(), -im.getHeight() / 2f));
				g.drawImage(im, t4, null);
			}
			g.setComposite(oldComp3);
			break;
		case 3:
			// Mode 3: the same tiling as mode 2, but from the start toward the end.
			AffineTransform t5 = AffineTransform.getTranslateInstance(x0, y0);
			t5.concatenate(AffineTransform.getRotateInstance(Math.atan2(y1 - y0,
					x1 - x0)));
			t5.concatenate(AffineTransform.getScaleInstance(0.2f * line_dicke, 0.2f * line_dicke));
			Composite oldComp5 = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					colorfade));
			float repeatNrStart = length / (im.getWidth() * line_dicke * 0.2f);
			for (int i = 0; i < repeatNrStart; i++) {
				AffineTransform t5copy = (AffineTransform) t5.clone();
				t5copy.concatenate(AffineTransform.getTranslateInstance(i
						* im.getWidth(), -im.getHeight() / 2f));
				g.drawImage(im, t5copy, null);
			}
			g.setComposite(oldComp5);
			break;
		case 4:
			AffineTransform t6 = AffineTransform.getTranslateInstance(x0, y0);
			t6.concatenate(AffineTransform.getRotateInstance(Math.atan2(y1 - y0,
					x1 - x0)));
			t6.concatenate(AffineTransform.getScaleInstance(0.2f * line_dicke, 0.2f * line_dicke));
			Composite oldComp6 = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					colorfade));
			float repeatNrf = length / (im.getWidth() * line_dicke * 0.2f);
			// Delta is zero or negative and shifts the tiles back by half the overhang. With 5.5
			// repeats and width 20 it is -5, so the 10 extra image units of six tiles split 5 and
			// 5 between the ends.
			double delta = (repeatNrf - Math.ceil(repeatNrf))
					* im.getWidth() / 2;
			for (int i = 0; i < repeatNrf; i++) {
				AffineTransform t7 = (AffineTransform) t6.clone();
				t7.concatenate(AffineTransform.getTranslateInstance(i
						* im.getWidth() + delta, -im.getHeight() / 2f));
				g.drawImage(im, t7, null);
			}
			g.setComposite(oldComp6);
			break;
		default:
			throw new IllegalArgumentException("Cannot use mode " + icmode
					+ " for line images");
		}
	}

	/**
	 * Draws a unit arrow path at the origin of g's current transform, pointing along +x. The scale
	 * stays applied to g after return; only the stroke is restored.
	 */
	public static void drawArrowHead(final Graphics2D g,
			final int arrowHeadStyle, final double m, final double ks) {
		if (ks == 0) {
			return;
		}
		// Example: ks = 2 and m = 8 give scaling 9, so the open arrow is 18 long. lw = 2 / 9 keeps
		// the stroke 2 wide in unscaled units.
		double scaling = (ks + m) * 0.9;
		// Reached when ks = -m; a scale of 1 is used instead of collapsing to nothing.
		if (scaling == 0) {
			scaling = 1;
		}
		final Stroke old = g.getStroke();
		g.scale(scaling, scaling);
		final float lw = (float) (ks / scaling);
		switch (arrowHeadStyle) {
		case 0:
			g.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_MITER));
			g.draw(openArrowPath);
			break;
		case 1:
			g.setStroke(new BasicStroke(lw, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_MITER));
			g.draw(closedArrowPath);
			break;
		case 2:
			g.fill(filledArrowPath);
			// Filled styles get a 1-unit outline after the scaling.
			g.setStroke(new BasicStroke((float) (1 / scaling),
					BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
			g.draw(filledArrowPath);
			break;
		case 3:
			g.fill(notchedArrowPath);
			g.setStroke(new BasicStroke((float) (1 / scaling),
					BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
			g.draw(notchedArrowPath);
			break;
		default:
			logger.warn("Unknown Arrow Type " + arrowHeadStyle);
		}
		g.setStroke(old);
	}

	/**
	 * Draws only the arrow tip at start; nothing is drawn when c or arrowStyle is null.
	 */
	public static void drawConnector(Graphics2D g, Vector2 start, Vector2 end,
			int depth, ColorInfo c, ArrowStyle arrowStyle) {
		if (c == null || arrowStyle == null) {
			return;
		}

		drawArrowTip(g, start, end, depth, arrowStyle.getHeadType(),
				arrowStyle.getHeadSize(), c.getLineWidth());
	}

	public static void drawOutlinedConnector(Graphics2D g, Vector2 start,
			Vector2 end, int depth, ColorInfo c, ArrowStyle arrowStyle) {
		if (c == null || arrowStyle == null) {
			return;
		}
		int headType = arrowStyle.getHeadType();
		int headSize = arrowStyle.getHeadSize();
		int lineWidth = c.getLineWidth();
		// Draws the tip at offsets (1,0), (0,1), (-1,0) and (0,-1), widening it by one pixel on
		// each side. The net translation returns to zero.
		g.translate(1, 0);
		drawArrowTip(g, start, end, depth, headType, headSize, lineWidth);
		g.translate(-1, 1);
		drawArrowTip(g, start, end, depth, headType, headSize, lineWidth);
		g.translate(-1, -1);
		drawArrowTip(g, start, end, depth, headType, headSize, lineWidth);
		g.translate(1, -1);
		drawArrowTip(g, start, end, depth, headType, headSize, lineWidth);
		g.translate(0, 1);
	}

	/**
	 * u is the unit vector from end toward start. depth scales dx and dy before normalising, so
	 * only its sign matters: a negative depth flips the direction.
	 */
	private static void drawArrowTip(final Graphics2D g, final Vector2 start,
			final Vector2 end, final int depth, final int arrowHeadStyle,
			final int arrowHeadSize, final int dicke) {
		double x0 = start.x;
		double y0 = start.y;
		double x1 = end.x;
		double y1 = end.y;
		double dx = (x0 - x1) * depth;
		double dy = (y0 - y1) * depth;
		double len = Math.sqrt(dx * dx + dy * dy);
		double ux = dx / len;
		double uy = dy / len;
		// Example: start (0,0), end (-100,0), dicke 2 and head 8 give u = (1,0) and size 10. The
		// tip is (-2,0), the base (-22,0), the wings (-22,±10) and the barbs (-32,±10).
		int size = arrowHeadSize + dicke;
		// the tip sits at the start point, pulled back by the line width
		double backX = x0 - size * ux * 2;
		double backY = y0 - size * uy * 2;
		double tipX = x0 - dicke * ux;
		double tipY = y0 - dicke * uy;
		double baseX = backX - dicke * ux;
		double baseY = backY - dicke * uy;
		double barbAX = baseX + size * uy - size * ux;
		double barbAY = baseY - size * ux - size * uy;
		double barbBX = baseX - size * uy - size * ux;
		double barbBY = baseY + size * ux - size * uy;
		double wingAX = baseX + size * uy;
		double wingAY = baseY - size * ux;
		double wingBX = baseX - size * uy;
		double wingBY = baseY + size * ux;

		switch (arrowHeadStyle) {

		// Style 0: two solid strokes from the tip to the wings.
		case 0:
			drawDashedSegment(g, tipX, tipY, wingAX, wingAY, dicke, false, 0,
					0, false, noDashes);
			drawDashedSegment(g, tipX, tipY, wingBX, wingBY, dicke, false, 0,
					0, false, noDashes);
			break;
		// Style 1: the triangle is filled and then outlined with three solid strokes of width
		// dicke.
		case 1:
			Color c = g.getColor();
			polyCount = 0;
			addPoint(wingAX, wingAY);
			addPoint(tipX, tipY);
			addPoint(wingBX, wingBY);
			addFirstPoint();
			g.fillPolygon(polyXs, polyYs, polyCount);
			g.setColor(c);
			drawDashedSegment(g, wingAX, wingAY, tipX, tipY, dicke, false, 0,
					0, false, noDashes);
			drawDashedSegment(g, tipX, tipY, wingBX, wingBY, dicke, false, 0,
					0, false, noDashes);
			drawDashedSegment(g, wingBX, wingBY, wingAX, wingAY, dicke, false,
					0, 0, false, noDashes);

			break;
		case 2:

			// Style 2: the triangle is filled only.
			polyCount = 0;
			addPoint(wingAX, wingAY);
			addPoint(tipX, tipY);
			addPoint(wingBX, wingBY);
			addFirstPoint();
			g.fillPolygon(polyXs, polyYs, polyCount);
			break;
		case 3:

			// Style 3: the base becomes a notch between barbs that lie further back. Unlisted
			// styles draw nothing.
			polyCount = 0;
			addPoint(baseX, baseY);
			addPoint(barbAX, barbAY);
			addPoint(tipX, tipY);
			addPoint(barbBX, barbBY);
			addFirstPoint();
			g.fillPolygon(polyXs, polyYs, polyCount);

		}
	}

	/**
	 * Connects the first n points with the current stroke. n = 1 gives only a moveTo, so nothing
	 * visible is drawn.
	 */
	public static void drawFloatPolyline(Graphics2D g, float[] xs, float[] ys,
			int n) {
		if (n == 0) {
			return;
		}
		GeneralPath buffer = new GeneralPath();
		buffer.moveTo(xs[0], ys[0]);
		for (int i = 1; i < n; i++) {
			buffer.lineTo(xs[i], ys[i]);
		}
		g.draw(buffer);
	}

	/**
	 * Draws npoints - 1 solid segments, so the outline stays open unless the last vertex repeats
	 * the first. Round caps hide the joints.
	 */
	public static void drawPolygonOutline(Graphics2D g, Polygon p, int width) {
		int lastPx = p.xpoints[0];
		int lastPy = p.ypoints[0];
		for (int i = 1; i < p.npoints; i++) {
			int nextPx = p.xpoints[i];
			int nextPy = p.ypoints[i];
			drawDashedSegment(g, lastPx, lastPy, nextPx, nextPy, width, false,
					0, 0, false, noDashes);
			lastPx = nextPx;
			lastPy = nextPy;
		}
	}

	/**
	 * The BOLD and ITALIC bits are distinct, so adding them acts as OR. fontSize is truncated, so
	 * 12.7 becomes 12.
	 */
	public static void drawStyledText(String text, double hotx,
			double hoty, final int align, final double fontSize,
			final boolean bold, final boolean italic, final String fontName,
			final Graphics2D oldG) {

		final Font oldFont = oldG.getFont();
		int style = 0;
		if (bold) {
			style = style + Font.BOLD;
		}
		if (italic) {
			style = style + Font.ITALIC;
		}
		layoutText(text, hotx, hoty, align, new Font(fontName, style,
				(int) fontSize), oldG);
		oldG.setFont(oldFont);
	}

	/**
	 * Paints one laid-out line and returns the y just below its descent. Example: ascents 10 and
	 * 12, descents 3 and 4, widths 20 and 30 give w = 50; with align 1, startx is -25.
	 */
	private static double layoutLine(Vector layout, double hotx, double hoty,
			boolean first, final Font font, final Graphics2D oldG,
			Box seout, final int align) {
		double w = 0;
		double a = 0;
		double d = 0;
		final Font save = oldG.getFont();
		for (Element e : (Vector<Element>) layout) {
			a = Math.max(a, e.getAscent());
			d = Math.max(d, e.getDescent());
			w += e.getWidth();
		}
		// The first line uses hoty as its baseline. Later lines receive the top of the line, so
		// the ascent is added.
		if (!first) {
			hoty += a;
		}
		double startx = 0;
		switch (align) {
		case 1:
			startx = -w / 2;
			break;
		case 2:
			startx = -w;
			break;
		default:
			startx = 0;
		}
		for (Element e : (Vector<Element>) layout) {
			oldG.setFont(font);
			e.setColor(oldG.getColor());
			e.paint(hotx + startx, hoty, oldG, e);
			hotx += e.getWidth();
		}
		// Emptied so that layoutText can refill the same vector for the next line.
		layout.clear();
		hoty = hoty + d;
		// The first line sets the box ascent and adds only its descent. Each later line adds its
		// full height.
		if (first) {
			seout.setAscent(a);
			seout.addDescent(d);
		}
		if (!first) {
			seout.addDescent(a + d);
		}
		seout.width = Math.max(w, seout.width);
		oldG.setFont(save);
		return hoty;
	}

	/**
	 * Splits the text at '$' into alternating plain and formula runs. Each newline in a plain run
	 * flushes a line and adds a gap of 0.2 × ascent. Returns a Box with the first line's ascent,
	 * the accumulated descent and the widest line.
	 */
	public static Box layoutText(String text, double hotx,
			double hoty, final int align, final Font font,
			final Graphics2D oldG) {
		final Font oldFont = oldG.getFont();
		boolean needSpacer = false;
		Vector layout = new Vector();
		Box seout = new Box();
		oldG.setFont(font);
		FontMetrics fm = oldG.getFontMetrics();
		// text between '$' signs is laid out as a formula
		StringTokenizer st = new StringTokenizer(text, "$", false);
		// The tokenizer drops delimiters, so a leading '$' must start the toggle in formula mode.
		boolean inFormula = text.startsWith("$");
		boolean first = true;
		for (; st.hasMoreTokens();) {
			String dat = st.nextToken();
			if (!inFormula) {
				// Newlines are returned as tokens so that each one can end a line.
				StringTokenizer st2 = new StringTokenizer(dat, "\n", true);
				while (st2.hasMoreTokens()) {
					String tok = st2.nextToken();
					if (tok.equals("\n")) {
						hoty = layoutLine(layout, hotx, hoty, first, font,
								oldG, seout, align) + fm.getAscent() * 0.2;
						seout.addDescent(fm.getAscent() * 0.2);
						first = false;
						// A second newline in a row (a blank line) also flushes a spacer of 0.3 ×
						// ascent as its own line.
						if (needSpacer) {
							layout.add(new Box(fm.getAscent() * 0.3));
							hoty = layoutLine(layout, hotx, hoty, false, font,
									oldG, seout, align)
									+ fm.getAscent()
									* 0.2;
							seout.addDescent(fm.getAscent() * 0.2);
						}
						needSpacer = true;
					} else {
						Element x = new Element();
						x.text = tok;
						x.metrics = fm;
						layout.add(x);

						needSpacer = false;
					}

				}
			} else {

				// Formulas are added to the current line and never start a new one.
				FormulaBox l = new FormulaBox();
				Font current = oldG.getFont();
				oldG.setFont(new Font(current.getFamily(), current.getStyle(),
						current.getSize()));
				l.setGraphics(oldG);
				l.parse(dat, 0, 0);
				layout.add(l);
			}

			inFormula = !inFormula;
		}
		// Flushes the remaining elements; the returned y is not needed.
		layoutLine(layout, hotx, hoty, first, font, oldG, seout, align);
		oldG.setFont(oldFont);
		seout.addDescent(fm.getAscent() * 0.2);

		return seout;
	}

	public static BufferedImage createCompatibleImage2(int xSize, int ySize) {
		// Returns null when either size is zero. The product is int arithmetic, so 65536 × 65536
		// wraps to 0 and also returns null. A headless environment makes getDefaultScreenDevice
		// throw HeadlessException.
		if ((xSize * ySize) == 0) {
			return null;
		}
		GraphicsEnvironment ge = GraphicsEnvironment
				.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();
		return gc.createCompatibleImage(xSize, ySize, Transparency.TRANSLUCENT);
	}

	/**
	 * The border pass uses dicke + 1, drawn under the main line; sides is the point count. g's
	 * color is left at drawColor.
	 */
	public static void drawBorderedPolyline(Graphics2D g, Color fillColor,
			Color drawColor, int[] xs, int[] ys, int sides, int dicke,
			boolean hasBorder) {
		if (hasBorder) {
			g.setColor(fillColor);
			drawPolyline(g, xs, ys, sides, dicke + 1);
		}
		g.setColor(drawColor);
		drawPolyline(g, xs, ys, sides, dicke);
	}

	/**
	 * The border pass outlines each dash in fillColor, then the dashed line is drawn in drawColor
	 * on top.
	 */
	public static void drawBorderedDashedLine(Graphics2D g, Color fillColor,
			Color drawColor, double[] xs, double[] ys, int plen, int dicke,
			float scale, int _linePattern, boolean hasBorder) {
		if (hasBorder) {
			g.setColor(fillColor);
			drawDashedPolyline(g, xs, ys, plen, dicke, scale, _linePattern, true);
		}
		g.setColor(drawColor);
		drawDashedPolyline(g, xs, ys, plen, dicke, scale, _linePattern, false);
	}

	public static void fillIntPolygon(Graphics2D g, Color c,
			final int[] xpoints, final int[] ypoints, int plen) {
		// The color is set even when plen is 0.
		g.setColor(c);
		if (plen != 0) {
			g.fillPolygon(xpoints, ypoints, plen);
		}
	}

	/**
	 * Reads index 0, so plen must be at least 1. The fill closes the path implicitly.
	 */
	public static void fillPolyline(Graphics2D g, Color c,
			final double[] xpoints, final double[] ypoints, final int plen) {

		g.setColor(c);
		GeneralPath p = new GeneralPath();
		p.moveTo((float) xpoints[0], (float) ypoints[0]);
		for (int i = 1; i < plen; i++) {
			p.lineTo((float) xpoints[i], (float) ypoints[i]);
		}
		g.fill(p);
	}

	/**
	 * No custom pattern is available here; noDashes is always passed.
	 */
	public static void drawBorderedDashedCircle(Graphics2D g, Color fillColor,
			Color drawColor, double r, double x, double y,
			float additionalLineDicke, float scale, int _linePattern,
			boolean hasBorder) {
		if (hasBorder) {
			g.setColor(fillColor);
			drawDashedCircle(g, r, x, y, additionalLineDicke, scale, _linePattern,
					true, noDashes);
		}
		g.setColor(drawColor);
		drawDashedCircle(g, r, x, y, additionalLineDicke, scale, _linePattern,
				false, noDashes);
	}

	/**
	 * Has no custom pattern. The dashes are fitted to a fixed length of 300, not to the path
	 * length. Example: pattern 1, width 1 and scale 5 give end 15 and 20 repeats; the stretch is
	 * 1.5, so the template is {7.5, 7.5}.
	 */
	private static void drawDashedPolyline(Graphics2D g, double[] xs,
			double[] ys, int plen, int additional_line_dicke, float scale,
			int _linePattern, boolean framedLine) {
		float template[] = new float[0];
		int numRepeats;
		float factor;
		Stroke old = g.getStroke();
		if (_linePattern != 0 && scale == 0) {
			scale = 5;
		}
		// The stroke saved above has not been changed yet, so returning here leaves g as it was.
		if (additional_line_dicke <= 0) {
			return;
		}
		if (_linePattern > 0) {
			float[] pattern = dashPatterns[_linePattern];
			template = new float[pattern.length];
			factor = 0;
			for (int i = 0; i < pattern.length; i++) {
				factor += pattern[i];
			}
			// the pattern is stretched to fit a fixed length of 300
			float end = factor
					* (float) (0.2 * scale * (additional_line_dicke < 2 ? 1.5
							: additional_line_dicke));
			numRepeats = (int) (300.0 / end);
			if (numRepeats <= 0) {
				numRepeats = 1;
			}
			float stretchfactor = (300f / (numRepeats * factor));
			if (stretchfactor < 0) {
				stretchfactor = 1;
			}
			for (int i = 0; i < template.length; i++) {
				template[i] = pattern[i] * stretchfactor;
			}
		}
		int cap = BasicStroke.CAP_ROUND;
		int join = BasicStroke.JOIN_ROUND;
		Stroke dicke;
		if (_linePattern > 0) {
			dicke = new BasicStroke(additional_line_dicke, cap, join, 0.0f,
					template, 0.0f);
		} else {
			dicke = new BasicStroke(additional_line_dicke, cap, join);
		}

		GeneralPath buffer = new GeneralPath();
		// Reads index 0, so plen must be at least 1.
		buffer.moveTo((float) xs[0], (float) ys[0]);
		for (int i = 1; i < plen; i++) {
			buffer.lineTo((float) xs[i], (float) ys[i]);
		}
		// The framed pass outlines each dash with a 3-wide round pen, giving the border drawn by
		// drawBorderedDashedLine.
		if (framedLine) {
			Stroke save = g.getStroke();
			BasicStroke wideDicke = new BasicStroke(3, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND);
			g.setStroke(wideDicke);
			g.draw(dicke.createStrokedShape(buffer));
			g.setStroke(save);
		} else {
			Stroke save = g.getStroke();
			g.setStroke(dicke);
			g.draw(buffer);
			g.setStroke(save);
		}
		g.setStroke(old);
	}

}
