package app.ui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * The PlainText class is concerned with text elements composed solely of characters in plain-text.
 */
public class PlainText
    extends CompoundElement
    implements Arrangeable {
  private String childText;

  public PlainText() {
    text = " ";
  }

  /**
   * Draws the text of the enclosed element.
   */
  @Override
  public final void draw(double dx, double dy, Graphics2D g, Element parent) {
    Font fontsave = g.getFont();
    g.setFont(pickFont(style, size));
    // Draws the child's text string as it is, in this element's font.
    g.drawString(childText, (int) (dx + offsetX), (int) (dy + offsetY));
    g.setFont(fontsave);
  }

  /**
   * Sets the dimensions of the rendered text for this element.
   */
  @Override
  public final void prepare() {
    width = pickMetrics(style, size).stringWidth("");
    ascent = pickMetrics(style, size).getAscent();
    descent = pickMetrics(style, size).getDescent();

    if (numerator != null) {
      Element f = numerator;
      childText = f.text;

      // The width follows that text once a child is attached.
      width = pickMetrics(style, size).stringWidth(childText);
    }
  }

  @Override
  protected final void layoutChildren(FormulaBox tree, Vector nodes) {
    // Acts only when exactly one node is pending. The child is not added to drawables, since this
    // element draws its text itself.
    if (nodes.size() == 1) {
      numerator = (Element) nodes.elementAt(0);

      setOffset(tree.xOffset, 0);
      prepare();

      tree.drawables.add(this);
      tree.xOffset += width;

      tree.ascent = Math.max(tree.ascent, ascent);
      tree.descent = Math.max(tree.descent, descent);

      tree.nodes.clear();

      laidOut = true;
    }
  }

  @Override
  public final boolean isGroup() {
    return (true);
  }

  @Override
  public final boolean hasChildren() {
    return (false);
  }

}
