/*
 * Draws a line-based mark above one enclosed element; subclasses supply the path via drawShape and
 * side padding via getWidthFactor. layoutChildren takes the single queued node and pads it by
 * width on both sides, and draw runs the path across the element's top.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public abstract class LineSymbol
extends CompoundElement
implements Arrangeable {

 protected double getWidthFactor() {
     return 0.1;
 }

public LineSymbol() {
    super();
    text = " ";
}

public void draw(final double posX, final double posY, final Graphics2D g, Element parent) {

 float startX = (float) (posX + offsetX);
 float startY = (float) (posY + offsetY);

 startX += (float) width;
 // The line sits at the enclosed element's ascent2 above its baseline.
 startY -= (float) numerator.getAscent2();

 float endX = (float) (posX + offsetX) + (float) width + (float) numerator.getWidth();
 float endY = (float) (posY + offsetY) - (float) numerator.getAscent2();

 GeneralPath p = new GeneralPath();

 Stroke s = g.getStroke();
 Font oldFont =g.getFont();
 g.setFont(pickFont(style, size));
 drawShape(p, startX, startY, endX, endY);
 // Stroke width is 0.07 of the font ascent.
 g.setStroke(new BasicStroke((float) (pickMetrics(style, size).getAscent() * 0.07),
         BasicStroke.CAP_SQUARE,
         BasicStroke.JOIN_ROUND));
 g.draw(p);
 g.setStroke(s);
 g.setFont(oldFont);
}

 protected abstract void drawShape(GeneralPath p, float x1, float y1, float x2, float y2);

public final void prepare() {
    width = pickMetrics(style, size).stringWidth(" ") * getWidthFactor();
    ascent = pickMetrics(style, size).getAscent();
    descent = pickMetrics(style, size).getDescent();
    if (numerator != null) {
	// Adds 0.15 of the font ascent above the enclosed element so the mark has room.
	this.ascent = pickMetrics(style, size).getAscent() * 0.15 + numerator.getAscent2();
	this.descent = numerator.getDescent2();
}
}



protected final void layoutChildren(final FormulaBox context,
        final Vector nodes) {
if (nodes.size() == 1) {
numerator = (Element) nodes.get(0);
setOffset(context.xOffset, 0);
prepare();
numerator.setOffset(context.xOffset + width, 0);

context.drawables.add(this);
context.drawables.add(numerator);
// Padding of width is counted on both sides.
context.xOffset = context.xOffset + width * 2
	+ numerator.getWidth();
context.ascent = Math.max(context.ascent, ascent);
context.descent = Math.max(context.descent, descent);
context.nodes.clear();
laidOut = true;
}
}

public final boolean isGroup() {
return true;
}
public final boolean hasChildren() {
return false;
}
}
