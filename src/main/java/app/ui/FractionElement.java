/*
 * Positions two collected operands as numerator over denominator and draws the bar between them.
 * The inherited layout passes the non-script nodes to layoutChildren. Only when exactly two arrive
 * does that method store them, call prepare to fix width, ascent and descent, and offset and
 * centre both children within that width. It then appends itself and both children to the
 * formula's drawables, advances xOffset and clears the formula's nodes. draw strokes a horizontal
 * line above the baseline at axisRatio of the font ascent.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class FractionElement extends CompoundElement implements Arrangeable {

	private double axisRatio = 0.35;
	private double barPadding = 0.0;

	public FractionElement() {
		text = "";
	}

	@Override
	public final void draw(double offsetX, double offsetY,
			Graphics2D parentGraphics2D, Element parent) {
		// The bar sits axisRatio of the font ascent above the baseline, with a stroke 7% of that
		// ascent: for ascent 20 the line is 7 units up and 1.4 wide.
		double axisHeight = pickMetrics(style, size).getAscent();
		Font prevFont = parentGraphics2D.getFont();
		parentGraphics2D.setFont(pickFont(style, size));
		GeneralPath gp = new GeneralPath();
		float fx = (float) (offsetX + this.offsetX) - (float) 1;
		float fy = (float) (offsetY + this.offsetY)
				;
		// Half the padding is trimmed at each end, so the bar length is width minus barPadding,
		// which after prepare equals the wider child's width.
		float ox = fx + (float) (barPadding * 0.5);
		float oy = (float) (fy - axisHeight * axisRatio);
		float dx = fx + (float) (width - barPadding * 0.5);
		float dy = (float) (fy - axisHeight * axisRatio);
		gp.moveTo(ox, oy);
		gp.lineTo(dx, dy);
		Stroke s = parentGraphics2D.getStroke();
		parentGraphics2D.setStroke(new BasicStroke((float) (axisHeight * 0.07),
				BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
		parentGraphics2D.draw(gp);
		parentGraphics2D.setStroke(s);
		parentGraphics2D.setFont(prevFont);
	}

	@Override
	public final void prepare() {
		barPadding = 1 + pickMetrics(style, size).stringWidth(" "); // one space plus one
																// pixel, so
																// that bar is
																// always drawn
																// slightly
																// longer
		width = barPadding;

		ascent = pickMetrics(style, size).getAscent();
		descent = pickMetrics(style, size).getDescent();
		// Without both children the element keeps the plain font ascent, descent and padding
		// width. Example with font ascent 20, numerator height 10, denominator ascent 9 and
		// descent 3: total 10+12+6=28, part below the baseline 12-4=8, so ascent 20 and descent 8.
		if ((numerator != null) && (denominator != null)) {
			double axisHeight = pickMetrics(style, size).getAscent();
			pickMetrics(style, size).getDescent();
			double totalHeight = numerator.getHeight() + denominator.getHeight()
					+ axisHeight * 0.3;
			double heightUnderBase = denominator.getDescent2() + denominator.getAscent2() - (axisHeight * 0.2);
			ascent = (totalHeight - heightUnderBase);
			descent = heightUnderBase;
			width += Math.max(numerator.getWidth(), denominator.getWidth());

		}
	}

	@Override
	protected final void layoutChildren(FormulaBox formula, Vector elements) {

		// Any other count leaves everything untouched and laidOut false, so isDone keeps returning
		// false.
		if (elements.size() == 2) {
			numerator = (Element) elements.get(0);
			denominator = (Element) elements.get(1);

			double axisHeight = pickMetrics(style, size).getAscent();

			this.setOffset(formula.xOffset, 0.0);
			prepare(); // after this, width of fraction element fixed, as well as
						// drawing location.
			double pos = 0.0;
			double dist = axisHeight * 0.2;
			
			// ascent of denominator is already known, because prepare() has
			// been called
			denominator.setOffset(formula.xOffset, pos + (denominator.getAscent2()
					- axisHeight * 0.2));
			// The numerator's baseline goes above the denominator's by the denominator ascent, the
			// numerator descent and a gap of 20% of the font ascent.
			numerator.setOffset(formula.xOffset, denominator.offsetY
					- (denominator.getAscent2() + numerator.getDescent2() + dist));
			// center according to the wider element
			numerator.offsetX += (width - numerator.getWidth()) / 2.0;
			denominator.offsetX += (width - denominator.getWidth()) / 2.0;
			formula.drawables.add(this);
			formula.drawables.add(numerator);
			formula.drawables.add(denominator);
			formula.xOffset += width;
			formula.ascent = Math.max(formula.ascent, ascent);
			formula.descent = Math.max(formula.descent, descent);

			// Clears every pending node of the formula, including any indent 2 or 3 nodes that
			// were skipped when the children were collected.
			formula.nodes.clear();
			this.laidOut = true;
		}
	}

	@Override
	public final boolean isGroup() {
		return true;
	}

	@Override
	public final boolean hasChildren() {
		return true;
	}

}
