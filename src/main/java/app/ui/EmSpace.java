/*
 * Horizontal space whose width is the accepted factor times the current font's width of "m", zero
 * until accept.
 */
package app.ui;

public class EmSpace
    extends Box {
  private double factor = 0;
  public EmSpace() {
    super(0);
  }

  @Override
  public final void accept(Object arg) {
    factor = ( (Double) arg).doubleValue();
  }

  @Override
  public final double getWidth() {
    return (factor * (double) pickMetrics(style, size).stringWidth("m"));
  }

}
