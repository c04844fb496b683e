package app.ui;

/**
 * Its size comes from stored fields, not from font metrics.
 */
public class Box extends TextElement {
  public Box () {
  }

  /**
   * A blank box of the given height (its ascent), e.g. the space of an empty text line.
   */
  public Box (double height) {
    ascent = height;
  }

  public final double getAscent2 () {
    return ascent;
  }

  public final void setAscent (double a) {
    ascent = a;
  }

  public final double getDescent2 () {
    return descent;
  }

  public final void setDescent (double a) {
    descent = a;
  }

  public double getWidth () {
    return width;
  }

  public final void setWidth (double w) {
    width = w;
  }

  /**
   * Changes only descent. Ascent is untouched.
   */
  public final void shiftY (double w) {
    descent += w;
  }

  /** Same as shiftY. */
  public final void addDescent (double w) {
    shiftY(w);
  }
}
