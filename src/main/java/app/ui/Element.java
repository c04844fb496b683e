/*
 * Base drawable piece of a formula: a text string with style, size and indent, positioned by an
 * offset from its parent's origin. Its width, height, ascent and descent all come from the stored
 * FontMetrics, so setFontMetrics or the full constructor must supply metrics before any size
 * query. Subclasses override prepare, draw and the size getters to lay out compound content.
 */
package app.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class Element {
  String text = "";
  int style;
  int size;
  int indent = 0;
  /**
   * Must be non-null before getWidth, getHeight, getAscent2 or getDescent2 is called, since they
   * dereference it directly.
   */
  FontMetrics metrics;
  /**
   * offsetX and offsetY are relative to the origin passed to draw, not absolute coordinates.
   */
  double offsetX;
  double offsetY;
  Graphics2D graphics;

  private static Color selectedColor = Color.blue;
  private static Color errorColor = Color.red.darker();

  /**
   * Compound elements such as ColorElement overwrite this colour when they are drawn.
   */
  Color color = Color.black;

  public Element () {
  }

  public Element (String text, int style, int size, int indent, FontMetrics metrics) {
    this.text = text;
    this.style = style;
    this.indent = 0;
    this.metrics = metrics;
    this.offsetX = 0;
    this.offsetY = 0;
    this.size = size;
  }

  public final void setColor (Color color) {
    this.color = color;
  }

  public final void setOffset (double x, double y) {
    offsetX = x;
    offsetY = y;
  }

  public void setTextAt (String text, int style, int size) {
    this.text = text;
    this.style = style;
    this.size = size;
  }

  public void setFontMetrics (Graphics2D g) {
    this.metrics = g.getFontMetrics();
  }


  public double getWidth () {
    // The width of the text in the current metrics, so an empty text gives 0.
    return metrics.stringWidth(text);
  }

  public double getHeight () {
    return metrics.getHeight();
  }

  public double getAscent2 () {
    return metrics.getAscent();
  }

  public double getDescent2 () {
    return metrics.getDescent();
  }

  public int getIndent () {
    return indent;
  }

  public final int getX () {
    return style;
  }

  public final int getY () {
    return size;
  }

  public void accept (Object o) {
  }

  public void draw (double xx, double yy, Graphics2D g, Element parent) {
    // The coordinates are truncated to int. For example, xx 10.7 plus offsetX 0.6 gives 11.3 and
    // draws at x 11.
    g.drawString(text, (int)(xx + offsetX), (int)(yy + offsetY));
  }

  public void prepare () {
  }

  public boolean isGroup () {
    return false;
  }

  public boolean isFixed () {
    return false;
  }

  /** Same as getAscent2. */
  public final double getAscent () {
    return getAscent2();
  }

  /** Same as getDescent2. */
  public final double getDescent () {
    return getDescent2();
  }

  /** Same as draw. */
  public final void paint (double xx, double yy, Graphics2D g, Element parent) {
    draw(xx, yy, g, parent);
  }
}
