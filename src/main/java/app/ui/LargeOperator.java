/*
 * Renders an operator glyph in fonts one and a half times the parent's base size, and also acts as
 * the layout container for the formula that holds it. copyStateFrom rebuilds the whole font ladder
 * from the enlarged base, and prepare measures the glyph against those fonts. Because isGroup is
 * true, FormulaBox.flush makes this node the active container and calls layout. At style 0 and
 * size 0, layout stacks an indent-2 box below the glyph and an indent-3 box above it, centred on
 * the widest of the three. Otherwise it wraps the glyph text in an ordinary FormulaBox and flushes
 * the formula again.
 */
package app.ui;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * The LargeOperator class is concerned with large operator glyphs. These glyphs are rendered at a different size
 * than the one specified by the current base font: they are 1.5 times as large as the rest.
 */
public class LargeOperator
    extends TextElement
    implements Arrangeable {
  /**
   * Fraction of the font ascent by which draw lowers the glyph; prepare moves the ascent and
   * descent by the same amount.
   */
  private double shiftRatio = 0.05;

  @Override
  public final double getAscent2() {
    return (ascent);
  }

  @Override
  public final double getDescent2() {
    return (descent);
  }

  @Override
  public final void accept(Object arg) {
    text = (String) arg;
  }

  /**
   * Overrides the standard copying of state to recreate the base font with a different size.
   */
  @Override
  public final void copyStateFrom(FormulaBox parent) {
    Font pf = parent.baseFont;
    graphics = parent.graphics;

    // Every later font is 0.75 of the one before, truncated to int: a parent base of 12 gives 18,
    // 13, 9 and 6.
    baseFont = new Font(parent.baseFont.getName(), pf.getStyle(), (int) ( (double) pf.getSize() * 1.50));
    // Metrics come from the shared graphics right after each setFont, so each set must come before
    // its getFontMetrics.
    graphics.setFont(baseFont);
    baseMetrics = graphics.getFontMetrics();

    altBaseFont = new Font(baseFont.getName(), baseFont.getStyle(), (int) ( (double) baseFont.getSize() * 0.75));

    graphics.setFont(altBaseFont);
    altBaseMetrics = graphics.getFontMetrics();

    scriptFont = new Font(altBaseFont.getName(), altBaseFont.getStyle(), (int) ( (double) altBaseFont.getSize() * 0.75));
    graphics.setFont(scriptFont);
    scriptMetrics = graphics.getFontMetrics();

    scriptScriptFont = new Font(scriptFont.getName(), scriptFont.getStyle(),
                                (int) ( (double) scriptFont.getSize() * 0.75));
    graphics.setFont(scriptScriptFont);
    scriptScriptMetrics = graphics.getFontMetrics();

    // Leaves the shared graphics on the enlarged base font once all metrics are taken.
    graphics.setFont(baseFont);
  }

  @Override
  public final void draw(double dx, double dy, Graphics2D g, Element parent) {
    Font fontsave = g.getFont();
    g.setFont(pickFont(style, size));
    // The baseline drops by shiftRatio of the ascent, and the caller's font is put back
    // afterwards.
    g.drawString(text, (int) (dx + offsetX),
                 (int) (dy + offsetY + (shiftRatio * pickMetrics(style, size).getAscent())));
    g.setFont(fontsave);
  }

  @Override
  public final void prepare() {
    // With ascent 20 and descent 6, this gives ascent 16 - 0.8 = 15.2 and descent 3 + 0.8 = 3.8.
    width = pickMetrics(style, size).stringWidth(text);
    ascent = ( (pickMetrics(style, size).getAscent()) * 0.80) -
        (shiftRatio * pickMetrics(style, size).getAscent()) * 0.80;
    descent = ( (pickMetrics(style, size).getDescent()) * 0.50) +
        (shiftRatio * pickMetrics(style, size).getAscent()) * 0.80;
  }

  @Override
  public final boolean isGroup() {
    // Returning true makes flush choose this node as the active container.
    return (true);
  }

  @Override
  public final boolean isDone() {
    // Returning true makes flush return to the default container right after this layout.
    return (true);
  }

  @Override
  public final boolean hasChildren() {
    // Returning false keeps newChild, addText and createLeaf from bumping the size while this node
    // is active.
    return (false);
  }

  @Override
  public final void layout(FormulaBox formula) {
    double supwidth = 0.0;
    double subwidth = 0.0;
    Element sup = null;
    Element sub = null;

    Vector nodes = formula.nodes;
    Vector drawables = formula.drawables;

    // The operator must be the first node; layout is called only after it has been added.
    Element op = (Element) nodes.elementAt(0);

    if ( (style == 0) && (size == 0)) {

      /*
       * Start with operator
       */

      double ascent = op.getAscent2();
      double descent = op.getDescent2();

      /*
       * Get the boxes placed below (kind 2) and above (kind 3) the operator
       */

      if (nodes.size() > 1) {
        // Only positions 1 and 2 are checked, kind 2 for below and kind 3 for above; if both are
        // the same kind, the later one wins.
        if ( ( (Element) nodes.elementAt(1)).getIndent() == 2) {
          sub = (Element) nodes.elementAt(1);
        }
        if ( ( (Element) nodes.elementAt(1)).getIndent() == 3) {
          sup = (Element) nodes.elementAt(1);
        }
      }

      if (nodes.size() > 2) {
        if ( ( (Element) nodes.elementAt(2)).getIndent() == 2) {
          sub = (Element) nodes.elementAt(2);
        }
        if ( ( (Element) nodes.elementAt(2)).getIndent() == 3) {
          sup = (Element) nodes.elementAt(2);
        }
      }

      /*
       * Set operator offset
       */

      op.setOffset(formula.xOffset, 0);
      double opwidth = op.getWidth();

      /*
       * Set the boxes below and above the operator
       */

      double offset = 0.0;

      if (sub != null) {
        subwidth = sub.getWidth();
        // Below the glyph, the box's top meets the operator's descent line; the box above sits on
        // the operator's ascent line.
        sub.setOffset(formula.xOffset, offset + op.getDescent2() + sub.getAscent2());
        descent += sub.getHeight();
      }

      if (sup != null) {
        supwidth = sup.getWidth();
        sup.setOffset(formula.xOffset, offset - op.getAscent2() - sup.getDescent2());
        ascent += sup.getHeight();
      }

      /*
       * Increment current box
       */

      double newwidth = Math.max(opwidth, Math.max(supwidth, subwidth));

      // Centring example: with an operator 20 wide and a box below it 30 wide, newwidth is 30, the
      // box starts at xOffset and the operator at xOffset + 5.
      if (sub != null) {
        sub.offsetX = formula.xOffset + ( (newwidth - subwidth) / 2.0);
        drawables.add(sub);
      }

      if (sup != null) {
        sup.offsetX = formula.xOffset + ( (newwidth - supwidth) / 2.0);
        drawables.add(sup);
      }

      op.offsetX = formula.xOffset + ( (newwidth - opwidth) / 2.0);
      formula.xOffset += newwidth;

      formula.ascent = Math.max(formula.ascent, ascent);
      formula.descent = Math.max(formula.descent, descent);
      // The consumed nodes are cleared so the next flush does not lay them out again.
      nodes.clear();

      drawables.add(op);

    } else {
      /**
       * Otherwise the operator is laid out as an ordinary box
       */

      FormulaBox box = new FormulaBox();
      // An ordinary box is built at the current style and size, replaces node 0, and both widths
      // are set from the string width before the formula is flushed again.
      box.indent = indent;
      box.copyStateFrom(formula);
      box.setTextAt( ( (TextElement) op).text, style, size);
      box.flush();

      nodes.setElementAt(box, 0);

      ( (TextElement) op).width = pickMetrics(style, size).stringWidth(text);
      box.width = pickMetrics(style, size).stringWidth(text);

      formula.flush();
    }
  }
}
