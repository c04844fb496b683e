package app.ui;

/**
 * Its size comes from stored fields, not from font metrics.
 */
public class Box extends TextElement {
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
}
