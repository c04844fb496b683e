/*
 * Fraction that reports isFixed as true and inherits its layout and drawing unchanged.
 */
package app.ui;

public class FixedFraction extends Fraction {
  public final boolean isFixed () {return true;}
}
