/*
 * Draws stretchable delimiters (pipe, parentheses, braces, square and angle brackets, floors,
 * ceilings) whose height follows the element they enclose. layoutChildren takes the enclosed
 * element and the closing element, links them, and calls prepare to size this delimiter. It then
 * copies the stretched ascent and descent to a CloseParen so both sides match. draw needs
 * glyphWidth, strokeWidth, baseWidth and ascent2 from prepare, then picks a helper by text and
 * passes it x positions, so one helper serves both the opening and the closing form.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class Delimiter
    extends CompoundElement
    implements Arrangeable {

    /**
     * Extra horizontal room beyond glyphWidth; draw uses it as the gap between the tip x and the
     * spine x of each shape.
     */
    private float strokeWidth;
    private float glyphWidth;

    /**
     * Unstretched font ascent, used to size curve ends independently of how tall the delimiter
     * grows.
     */
    private float ascent2;
    /**
     * Width of the measured one-character string; each helper scales it into its own stroke width.
     */
    private float baseWidth;

    public Delimiter() {
	super();
	text = " ";
    }
    /* (non-Javadoc)
     * @see CompoundElement#draw(double, double, java.awt.Graphics2D, Element)
     */
    public final void draw(final double posX, final double posY,
		     final Graphics2D g, final Element parent) {
	// The caller's font is restored at the end.
	Font oldFont = g.getFont();
	g.setFont(pickFont(style, size));
	if (text.equals("|")) {
	    drawPipe(posX, posY, new GeneralPath(), g);
	} else if (text.equals("(")) {
	    // For the opening parenthesis the tips sit strokeWidth right of the glyph center, the
	    // outer curve at the center and the inner curve 0.2 strokeWidth right of it; the closing
	    // form mirrors this, so both are 0.2 strokeWidth thick at the middle.
	    drawParenthesis(posY, new GeneralPath(),
			    (float) (posX + offsetX + glyphWidth * 0.5
				     + strokeWidth),
			    (float) (posX + offsetX + glyphWidth * 0.5),
			    (float) (posX + offsetX + glyphWidth * 0.5
				     + (0.2) * strokeWidth), g);
	} else if (text.equals(")")) {
	    drawParenthesis(posY, new GeneralPath(),
			    (float) (posX + offsetX + glyphWidth * 0.5),
			    (float) (posX + offsetX + glyphWidth * 0.5
				     + strokeWidth),
			    (float) (posX + offsetX + glyphWidth * 0.5
				     + (0.8) * strokeWidth), g);
	} else if (text.equals("{") || text.equals("lbrace")) {
	    // The brace point lies at 0.3 of the glyph here and at 0.7 plus strokeWidth for the
	    // closing form, facing away from the enclosed element.
	    drawBrace(posY, new GeneralPath(),
		      (float) (posX + offsetX + glyphWidth * 0.5 + strokeWidth),
		      (float) (posX + offsetX + glyphWidth * 0.3), g);
	} else if (text.equals("}") || text.equals("rbrace")) {
	    drawBrace(posY, new GeneralPath(),
		      (float) (posX + offsetX + glyphWidth * 0.5),
		      (float) (posX + offsetX + glyphWidth * 0.7 + strokeWidth),
		      g);
	} else if (text.equals("[") || text.equals("lbrack")) {
	    // Bracket, angle, floor and ceiling opening forms put the tip strokeWidth right of the
	    // glyph center and the spine at the center; closing forms swap the two.
	    drawSquareBracket(posY, new GeneralPath(),
			      (float) (posX + offsetX + glyphWidth * 0.5
				       + strokeWidth),
			      (float) (posX + offsetX + glyphWidth * 0.5),
			      g);
	} else if (text.equals("]") || text.equals("rbrack")) {
	    drawSquareBracket(posY, new GeneralPath(),
			      (float) (posX + offsetX + glyphWidth * 0.5),
			      (float) (posX + offsetX + glyphWidth * 0.5
				       + strokeWidth),
			      g);
	} else if (text.equals("langle")) {
	    drawAngleBracket(posY, new GeneralPath(),
			     (float) (posX + offsetX + glyphWidth * 0.5
				      + strokeWidth),
			     (float) (posX + offsetX + glyphWidth * 0.5),
			     g);
	} else if (text.equals("rangle")) {
	    drawAngleBracket(posY, new GeneralPath(),
			     (float) (posX + offsetX + glyphWidth * 0.5),
			     (float) (posX + offsetX + glyphWidth * 0.5
				      + strokeWidth),
			     g);
	} else if (text.equals("lfloor")) {
	    drawFloor(posY, new GeneralPath(),
		      (float) (posX + offsetX + glyphWidth * 0.5 + strokeWidth),
		      (float) (posX + offsetX + glyphWidth * 0.5),
		      g);
	} else if (text.equals("rfloor")) {
	    drawFloor(posY, new GeneralPath(),
		      (float) (posX + offsetX + glyphWidth * 0.5),
		      (float) (posX + offsetX + glyphWidth * 0.5 + strokeWidth),
		      g);
	} else if (text.equals("lceil")) {
	    drawCeiling(posY, new GeneralPath(),
			(float) (posX + offsetX + glyphWidth * 0.5 + strokeWidth),
			(float) (posX + offsetX + glyphWidth * 0.5),
			g);
	} else if (text.equals("rceil")) {
	    drawCeiling(posY, new GeneralPath(),
			(float) (posX + offsetX + glyphWidth * 0.5),
			(float) (posX + offsetX +glyphWidth * 0.5 + strokeWidth),
			g);
	}
	// Text matching no branch, such as the '.' spacer, draws nothing.
	g.setFont(oldFont);
    }

    /**
     * Spans the enclosed element's own descent2 and ascent2, so numerator must be set.
     */
    private void drawPipe(final double posX, final double posY,
			  final GeneralPath p, final Graphics2D g) {
	float x = (float) (posX + offsetX);
	float y = (float) (posY + offsetY);
	// Centers the line in the glyph and rounds x to a whole unit.
	x = Math.round(x + (float) (glyphWidth * 0.5));
	float y1 = y + (float) (numerator.getDescent2());
	float y2 = y - (float) (numerator.getAscent2()
				);

	p.moveTo(x, y1);
	p.lineTo(x, y2);

	// The stroke is saved and restored so later elements keep the caller's stroke.
	Stroke s = g.getStroke();
	g.setStroke(new BasicStroke(strokeWidth,
				    BasicStroke.CAP_SQUARE,
				    BasicStroke.JOIN_ROUND));
	g.draw(p);
	g.setStroke(s);
    }

    /**
     * Traces a closed crescent from the top tip down through xm to the bottom tip and back up
     * through xl, then strokes and fills it. With top 0, bottom 30 and ascent2 12: center 15,
     * curve ends 12 and 18, cavities 3 and 27.
     */
    private void drawParenthesis(final double posY, final GeneralPath p,
				 final float xu, final float xm,
				 final float xl, final Graphics2D g) {
	float strokeW = baseWidth * 0.2f;
	float top =     (float) (posY + offsetY - ascent);
	float bottom =  (float) (posY + offsetY + descent);
	float center = (top + bottom) / 2;

	float cavityTop = (float) (top + ascent2 * 0.25);
	// Clamping to center keeps curveTop above curveBottom; with bottom 20 both become 10 and the
	// straight run vanishes.
	float curveTop = Math.min(top + ascent2, center);
	float curveBottom = Math.max(bottom - ascent2, center);
	float cavityBottom = (float) (bottom - this.ascent2 * 0.25);

	p.moveTo(xu, top);
	p.curveTo(xm, cavityTop, xm, curveTop, xm, curveTop);
	p.lineTo(xm, curveBottom);
	p.curveTo(xm, curveBottom, xm, cavityBottom, xu, bottom);
	p.curveTo(xl, cavityBottom, xl, curveBottom, xl, curveBottom);
	p.lineTo(xl, curveTop);
	p.curveTo(xl, curveTop, xl, cavityTop, xu, top);
	p.closePath();

	Stroke s = g.getStroke();
	g.setStroke(new BasicStroke(strokeW,
				    BasicStroke.CAP_SQUARE,
				    BasicStroke.JOIN_ROUND));
	g.draw(p);
	g.fill(p);
	g.setStroke(s);
    }

    /**
     * Closed outline going down the xr side and back up the xl side; both sides meet at the tips
     * and at the point (xm, center).
     */
    private void drawBrace(final double posY, final GeneralPath p,
			   final float xu,
			   final float xm, final Graphics2D g) {
	float strokeW = baseWidth * 0.06f;
	Stroke s = g.getStroke();
	g.setStroke(new BasicStroke(strokeW,
				    BasicStroke.CAP_ROUND,
				    BasicStroke.JOIN_MITER));
	// These weights put the two sides 0.3 of the tip-to-point distance apart.
	float xr = xu * 0.65f + xm * (0.35f);
	float xl = xu * 0.35f + xm * (0.65f);

	float top =     (float) (posY + offsetY - ascent);
	float bottom =  (float) (posY + offsetY + descent);
	float center = (top + bottom) / 2;

	float cavityTop = (float) (top + ascent2 * 0.25);
	float cavityBottom1 = (float) (center - ascent2 * 0.25);
	float cavityBottom2 = (float) (center + ascent2 * 0.25);
	float cavityBottom3 = (float) (bottom - ascent2 * 0.25);

	p.moveTo(xu, top);
	p.quadTo(xr, top, xr, cavityTop); // c1
	p.lineTo(xr, cavityBottom1);
	p.quadTo(xr, center, xm, center); // c2
	p.quadTo(xr, center, xr, cavityBottom2);
	p.lineTo(xr, cavityBottom3);
	p.quadTo(xr, bottom, xu, bottom); // c3
	p.quadTo(xl, bottom, xl, cavityBottom3); // c4
	p.lineTo(xl, cavityBottom2);
	p.quadTo(xl, center, xm, center); // c5
	p.quadTo(xl, center, xl, cavityBottom1);
	p.lineTo(xl, cavityTop);
	p.quadTo(xl, top, xu, top); //c6
	p.closePath();

	g.draw(p);
	g.fill(p);
	g.setStroke(s);
    }

    /**
     * Open, unfilled polyline: top serif to the spine, spine down, bottom serif back to xu.
     */
    private void drawSquareBracket(final double posY, final GeneralPath p,
				   final float xu,
				   final float xm, final Graphics2D g) {
	float strokeW = baseWidth * 0.3f;
	float top =     (float) (posY + offsetY - ascent);
	float bottom =  (float) (posY + offsetY + descent);
	p.moveTo(xu, top);
	p.lineTo(xm, top);
	p.lineTo(xm, bottom);
	p.lineTo(xu, bottom);

	Stroke s = g.getStroke();
	g.setStroke(new BasicStroke(strokeW,
				    BasicStroke.CAP_SQUARE,
				    BasicStroke.JOIN_ROUND));
	g.draw(p);
	g.setStroke(s);
    }

    /**
     * Only the bottom serif is drawn.
     */
    private void drawFloor(final double posY, final GeneralPath p,
			   final float xu, final float xm,
			   final Graphics2D g) {
	float strokeW = baseWidth * 0.3f;
	float top =     (float) (posY + offsetY - ascent);
	float bottom =  (float) (posY + offsetY + descent);

	p.moveTo(xm, top);
	p.lineTo(xm, bottom);
	p.lineTo(xu, bottom);

	Stroke s = g.getStroke();
	g.setStroke(new BasicStroke(strokeW,
				    BasicStroke.CAP_SQUARE,
				    BasicStroke.JOIN_ROUND));
	g.draw(p);
	g.setStroke(s);
    }

    /**
     * Only the top serif is drawn.
     */
    private void drawCeiling(final double posY, final GeneralPath p,
			     final float xu, final float xm,
			     final Graphics2D g) {
	float strokeW = baseWidth * 0.3f;
	float top =     (float) (posY + offsetY - ascent);
	float bottom =  (float) (posY + offsetY + descent);

	p.moveTo(xu, top);
	p.lineTo(xm, top);
	p.lineTo(xm, bottom);

	Stroke s = g.getStroke();
	g.setStroke(new BasicStroke(strokeW,
				    BasicStroke.CAP_SQUARE,
				    BasicStroke.JOIN_ROUND));
	g.draw(p);
	g.setStroke(s);
    }

    /**
     * Two strokes meet at xm on the vertical center, with open ends at xu.
     */
    private void drawAngleBracket(final double posY, final GeneralPath p,
				  final float xu, final float xm,
				  final Graphics2D g) {
	float strokeW = baseWidth * 0.3f;
	float top =     (float) (posY + offsetY - ascent);
	float bottom =  (float) (posY + offsetY + descent);
	float center = (top + bottom) / 2;

	p.moveTo(xu, top);
	p.lineTo(xm, center);
	p.lineTo(xu, bottom);

	Stroke s = g.getStroke();
	g.setStroke(new BasicStroke(strokeW,
				    BasicStroke.CAP_SQUARE,
				    BasicStroke.JOIN_ROUND));
	g.draw(p);
	g.setStroke(s);
    }



    /* (non-Javadoc)
     * @see CompoundElement#prepare()
     */
    public final void prepare() {
	baseWidth = pickMetrics(style, size).stringWidth(" ");
	glyphWidth = (float)
	    (pickMetrics(style, size).stringWidth(" "));

	// '|' gets a stroke one fifth of the glyph; '.' becomes a half-width spacer with no stroke;
	// every other text reserves a full glyph of stroke, doubling width.
	if (text.equals("|")) {
	    strokeWidth =(glyphWidth * 0.2f);
	} else if (text.equals(".")) {
	    strokeWidth = 0.0f;
	    glyphWidth = (glyphWidth * 0.5f);
	} else {
	    strokeWidth = ((float) (pickMetrics(style, size).stringWidth(" ")));
	}

	width = glyphWidth + strokeWidth;
	ascent = pickMetrics(style, size).getAscent();
	descent = pickMetrics(style, size).getDescent();

	// Saved before ascent may be replaced below.
	this.ascent2 = (float) ascent;
	double descent2 = this.descent;

	if (numerator != null) {
	    // stretch symmetrically around the font's center to cover the enclosed element
	    double center = (this.ascent - this.descent) / 2;
	    this.ascent = numerator.getAscent2();
	    this.descent  = numerator.getDescent2();

	    // Ascent 12 and descent 4 give center 4; an enclosed ascent2 20 and descent2 6 give
	    // max(16, 10) = 16, so ascent becomes 20 and descent 12.
	    double max = Math.max(this.ascent - center,
				  this.descent + center);
	    this.ascent = center + max;
	    this.descent  = (- center) + max;
	}
    }


    protected final void layoutChildren(final FormulaBox context,
					final Vector nodes) {
	// Acts only on exactly two queued nodes, the enclosed element then the closing element; any
	// other count changes nothing.
	if (nodes.size() == 2) {
	    this.numerator = (Element) nodes.get(0);
	    this.denominator = (Element) nodes.get(1);
	    // The closing element is prepared first so its width is ready when offsets are summed.
	    if (this.denominator instanceof CloseParen) {
		((CloseParen) this.denominator).numerator = this.numerator;
		this.denominator.prepare();
	    }

	    this.setOffset(context.xOffset, 0);
	    // Runs after numerator is set so this delimiter stretches to it; offsets then place
	    // delimiter, content and closing element left to right.
	    this.prepare();
	    this.numerator.setOffset(context.xOffset + this.width, 0);
	    this.denominator.setOffset(context.xOffset + this.width
				       + this.numerator.getWidth(), 0);
	    if (this.denominator instanceof CloseParen) {
		((CloseParen) this.denominator).setAscent(this.ascent);
		((CloseParen) this.denominator).setDescent(this.descent);
	    }

	    context.drawables.add(this);
	    context.drawables.add(this.numerator);
	    context.drawables.add(this.denominator);
	    // Advance past all three pieces, grow the line's ascent and descent, and empty the queue.
	    context.xOffset = context.xOffset + this.width
		+ this.numerator.getWidth()
		+ this.denominator.getWidth();
	    context.ascent = Math.max(context.ascent, this.ascent);
	    context.descent = Math.max(context.descent, this.descent);
	    context.nodes.clear();
	    this.laidOut = true;
	    return;
	}
    }

    public boolean isGroup() {
	return true;
    }
    public final boolean hasChildren() {
	return false;
    }
}
