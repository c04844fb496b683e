/*
 * Draws a radical sign as a stroked outline plus a filled wedge, with a single child element
 * placed to its right. prepare makes the sign three spaces wide and stretches its ascent and
 * descent 15% beyond the child's. layoutChildren runs only for exactly one node: it puts the sign
 * at the formula's xOffset and the child right after it, adds both to the drawables, advances
 * xOffset past them and clears the nodes.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * The RadicalSign class is concerned with the rendering of the radical sign object and any text that might go under it.
 */
public class RadicalSign
    extends CompoundElement
    implements Arrangeable {
  public RadicalSign() {
    text = " ";
  }

  /**
   * Generates the glyphs to produce a radical sign.
   */
  @Override
  public final void draw(double dx, double dy, Graphics2D g, Element parent) {

    Font fontsave = g.getFont();
    g.setFont(pickFont(style, size));

    /**
     * Construct the ornate root symbol
     */

    GeneralPath pa1 = new GeneralPath();
    GeneralPath pa2 = new GeneralPath();
    float x1 = 0;
    float y1 = 0;
    float x2 = 0;
    float y2 = 0;
    float x3 = 0;
    float y3 = 0;
    float x4 = 0;
    float y4 = 0;
    float x5 = 0;
    float y5 = 0;

    // The short stroke starts 20% of the sign width in, raised by 30% of the child's ascent.
    x1 = (float) (dx + offsetX);
    y1 = (float) (dy + offsetY);
    x1 += (float) (width * 0.2);
    y1 -= (float) (numerator.getAscent2() * 0.3);

    // From that start the stroke rises up and to the right at 45 degrees, over 0.2 of the width.
    x2 = x1 + (float) (0.2 * width);
    y2 = y1 - (float) (0.2 * width);

    // The bottom point sits at half the width and at the sign's descent below the baseline.
    x3 = (float) (dx + offsetX) + (float) (0.5 * width);
    y3 = (float) (dy + offsetY);
    y3 += (float) descent;

    // The stroke then rises to the child's ascent at the sign's right edge, and the bar runs
    // across the whole child width.
    x4 = (float) (dx + offsetX) + (float) width;
    y4 = (float) (dy + offsetY);
    y4 -= (float) numerator.getAscent2();

    x5 = (float) (dx + offsetX) + (float) width + (float) numerator.getWidth();
    y5 = (float) (dy + offsetY);
    y5 -= (float) numerator.getAscent2();

    /* Add extra thickness to the middle of the radical sign to prevent overlap with contents */

    double len_vec;
    // Unit vectors point from x2 back to x1 and from the bottom point up the long stroke; they
    // place the thickened edge of the wedge.
    double vec_x = x1 - x2;
    double vec_y = y1 - y2;

    len_vec = Math.sqrt( (vec_x) * (vec_x) + (vec_y) * (vec_y));
    vec_x = vec_x / len_vec;
    vec_y = vec_y / len_vec;

    double vec2_x = (x4 - x3);
    double vec2_y = (y4 - y3);
    len_vec = Math.sqrt( (vec2_x) * (vec2_x) + (vec2_y) * (vec2_y));
    vec2_x = vec2_x / len_vec;
    vec2_y = vec2_y / len_vec;

    // Thickness is 13% of the width; x1b and x3b lie that far along each stroke, and pa2 fills the
    // quadrilateral between them.
    double thickness = 0.13 * width;
    float x1b = (float) (vec_x * thickness + x2);
    float y1b = (float) (vec_y * thickness + y2);
    float x3b = (float) (vec2_x * thickness + x3);
    float y3b = (float) (vec2_y * thickness + y3);

    /**
     * The outline of the radical sign
     */
    pa1.moveTo(x1, y1);
    pa1.lineTo(x1b, y1b);
    pa1.lineTo(x3, y3);
    pa1.lineTo(x4, y4);
    pa1.lineTo(x5, y5);

    Stroke strokesave = g.getStroke();

    // The pen is 7% of the sign width with round caps and joins; the caller's stroke and font are
    // restored afterwards.
    g.setStroke(new BasicStroke( (float) (width * 0.07),
                                 BasicStroke.CAP_ROUND,
                                 BasicStroke.JOIN_ROUND));
    g.draw(pa1);

    pa2.moveTo(x2, y2);
    pa2.lineTo(x1b, y1b);
    pa2.lineTo(x3, y3);
    pa2.lineTo(x3b, y3b);
    pa2.closePath();
    g.fill(pa2);

    g.setStroke(strokesave);
    g.setFont(fontsave);
  }

  /**
   * Sets the dimensions of the rendered text for this element.
   */
  @Override
  public final void prepare() {
    // With a space 4 wide, the sign is 12 wide.
    width = pickMetrics(style, size).stringWidth(" ") * 3;
    ascent = pickMetrics(style, size).getAscent();
    descent = pickMetrics(style, size).getDescent();

    if (numerator != null) {
      double a1 = pickMetrics(style, size).getAscent();
      double d1 = pickMetrics(style, size).getDescent();

      // With a child ascent of 10 and a font ascent of 20, the sign's ascent is 13.
      ascent = numerator.getAscent2() + (a1 * 0.15);
      descent = numerator.getDescent2() + (d1 * 0.15);
    }
  }

  @Override
  protected final void layoutChildren(FormulaBox tree, Vector nodes) {
    // For any other node count nothing is placed and laidOut stays unchanged.
    if (nodes.size() == 1) {
      numerator = (Element) nodes.elementAt(0);

      setOffset(tree.xOffset, 0);
      prepare();
      // The child begins at the sign's right edge, so xOffset advances by the sign width plus the
      // child width.
      numerator.setOffset(tree.xOffset + width, 0);

      tree.drawables.add(this);
      tree.drawables.add(numerator);
      tree.xOffset = tree.xOffset + width + numerator.getWidth();

      tree.ascent = Math.max(tree.ascent, ascent);
      tree.descent = Math.max(tree.descent, descent);

      tree.nodes.clear();

      laidOut = true;
    }
  }

  @Override
  public final boolean isGroup() {
    // Returning true lets flush make this node the active container.
    return (true);
  }

  @Override
  public final boolean hasChildren() {
    // Returning false keeps siblings from being shrunk a size step while this node is active.
    return (false);
  }

}
