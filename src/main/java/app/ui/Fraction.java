/*
 * Stacks two child elements as a fraction, numerator over denominator, each centred within a
 * shared width. prepare computes the size from the children and the font; layoutChildren places
 * the children. It then replaces the pending nodes with an opening "(" delimiter, a nested
 * FormulaBox holding the fraction, and a ")" delimiter, and flushes them. The fraction itself
 * draws nothing; only its children do.
 */
package app.ui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Vector;

public class Fraction extends CompoundElement implements Arrangeable {
  private double spaceWidth =0 ;

  public Fraction () {
    text = "";
  }

  public final void draw (double xx, double yy, Graphics2D g, Element parent) {
  }

  public final void prepare () {
    FontMetrics fm = pickMetrics(style, size);
    // The one-pixel pad plus a space width gives horizontal margin. For example, a space 3 wide
    // gives spaceWidth 4.
    spaceWidth = fm.stringWidth(" ")+1;

    width = spaceWidth;
    ascent = fm.getAscent();
    descent = fm.getDescent();

    if (numerator != null && denominator != null) {
      double asc = fm.getAscent();
      fm.getDescent();
      // Example: font ascent 10, both children 12 high, denominator ascent 9 and descent 3. Then h
      // = 24 + 3 = 27, d = 12 - 2 = 10, so ascent is 17 and descent is 10.
      double h = numerator.getHeight() + denominator.getHeight() + asc * 0.3;
      double d = denominator.getDescent2() + denominator.getAscent2() - asc * 0.2;
      ascent = h - d;
      descent = d;
      width += Math.max(numerator.getWidth(), denominator.getWidth());
    }
  }

  protected final void layoutChildren (FormulaBox context, Vector nodes) {
    // Requires exactly two pending nodes, the numerator followed by the denominator; otherwise
    // nothing is laid out.
    if (nodes.size() == 2) {



      FormulaBox l;
      l = new FormulaBox();
      l.nestingLevel = 1;
      l.initFrom(context);

      numerator = (Element)nodes.get(0);
      denominator = (Element)nodes.get(1);

      // A fifth of the font ascent sets the gap around the fraction line. It is the same 0.2
      // factor that prepare subtracts.
      double fontDescent = (double) (pickMetrics(style, size).getAscent()) * 0.2;



      setOffset(context.xOffset, 0);
      prepare();
      // Offsets grow downward. With denominator ascent 9 and fontDescent 2, the denominator sits
      // at y 7. A numerator with descent 3 then lands at 7 - (9 + 3 + 2) = -7.
      denominator.setOffset(0, 0 + denominator.getAscent2() - fontDescent);
      numerator.setOffset(0,
                          denominator.offsetY - (denominator.getAscent2() + numerator.getDescent2() + fontDescent));

      // Centring uses the full width, including the space padding. For example, width 34 and
      // numerator width 20 shift the numerator right by 7.
      numerator.offsetX += (width - numerator.getWidth()) / 2.0;

      denominator.offsetX += (width - denominator.getWidth()) / 2.0;

      l.drawables.add(this);
      l.drawables.add(numerator);
      l.drawables.add(denominator);
      l.ascent = ascent;
      l.descent = descent;
      l.width = width;

      Delimiter d1 = new Delimiter();
      CloseParen d2 = new CloseParen();
      d1.text = "(";
      d2.text = ")";
      d1.copyStateFrom(context);
      d1.style = context.style;
      d1.size = context.size;
      d1.numerator = l;
      d2.copyStateFrom(context);
      d2.style = context.style;
      d2.size = context.size;

      context.nodes.clear();
      context.nodes.add(d1);
      context.nodes.add(l);
      context.nodes.add(d2);
      // The "(" delimiter holds l as its numerator and is made the active container before flush
      // consumes the three nodes.
      context.activeContainer = d1;
      context.flush();
      laidOut = true;
    }
  }

  public final boolean isGroup () {
    return true;
  }

  public final boolean hasChildren() {
    return true;
  }
}
