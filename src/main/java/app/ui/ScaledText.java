/*
 * Draws text in fonts scaled by sizeRatio and lowers it by shiftRatio of the ascent, and prepare
 * shifts the extents to match. accept copies the ratios and text from a prototype ScaledText,
 * while the three-argument constructor sets them directly.
 */
package app.ui;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * The ScaledText class is used to render text with a special scaling factor
 */
public class ScaledText
    extends TextElement {
  private double shiftRatio = 0.05;
  private double sizeRatio = 1.0;

  public ScaledText() {
  }

  @Override
  public final void accept(Object arg) {
    // The argument must be a ScaledText; any other type throws ClassCastException.
    ScaledText f = (ScaledText) arg;

    shiftRatio = f.shiftRatio;
    sizeRatio = f.sizeRatio;
    text = f.text;
  }

  /**
   * yRatio becomes the downward shift used by draw and prepare.
   */
  public ScaledText(String text, double sizeRatio, double yRatio) {
    this.text = text;
    this.shiftRatio = yRatio;
    this.sizeRatio = sizeRatio;
  }

  @Override
  public final double getAscent2() {
    return (ascent);
  }

  @Override
  public final double getDescent2() {
    return (descent);
  }

  /**
   * Overrides the standard copying of state to recreate the font with a different size multiplier.
   */
  @Override
  public final void copyStateFrom(FormulaBox parent) {
    Font pf = parent.baseFont;
    graphics = parent.graphics;

    // Only three fonts are rebuilt here: with a sizeRatio of 2 and a parent base of 10, they are
    // 20, 15 and 11.
    baseFont = new Font(parent.baseFont.getName(), pf.getStyle(), (int) ( (double) pf.getSize() * sizeRatio));
    graphics.setFont(baseFont);
    baseMetrics = graphics.getFontMetrics();

    altBaseFont = new Font(baseFont.getName(), baseFont.getStyle(), (int) ( (double) baseFont.getSize() * 0.75));

    graphics.setFont(altBaseFont);
    altBaseMetrics = graphics.getFontMetrics();

    scriptFont = new Font(altBaseFont.getName(), altBaseFont.getStyle(), (int) ( (double) altBaseFont.getSize() * 0.75));
    graphics.setFont(scriptFont);
    scriptMetrics = graphics.getFontMetrics();

    graphics.setFont(baseFont);
  }

  /**
   * Draws the text in this element at a shifted offset.
   */
  @Override
  public final void draw(double dx, double dy, Graphics2D g, Element parent) {
    Font fontsave = g.getFont();
    g.setFont(pickFont(style, size));
    g.drawString(text, (int) (dx + offsetX),
                 (int) (dy + offsetY + (shiftRatio * pickMetrics(style, size).getAscent())));
    g.setFont(fontsave);
  }

  @Override
  public final void prepare() {
    width = pickMetrics(style, size).stringWidth(text);
    // With an ascent of 20 and a shiftRatio of 0.05, the ascent becomes 19 and the descent grows
    // by 1.
    ascent = pickMetrics(style, size).getAscent() - (shiftRatio * pickMetrics(style, size).getAscent());
    descent = pickMetrics(style, size).getDescent() + (shiftRatio * pickMetrics(style, size).getAscent());
  }

}
