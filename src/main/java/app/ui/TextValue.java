/*
 * Wraps a string as a MathValue leaf with type id 13 that is neither numeric, geometric nor
 * undefined. Because no method changes text, copy and resolve return the same instance, and both
 * format methods return the text unchanged.
 */
package app.ui;

import de.telnetec.geometry.CoordinateFormat;
import de.telnetec.math.MathValue;
import de.telnetec.geometry.formula.LeafNode;
import de.telnetec.math.MathValue;

public final class TextValue extends LeafNode implements MathValue {

  @Override
  public final int getTypeId() {
    return 13;
  }

  @Override
  public final boolean isGeometric() {
    return false;
  }

  @Override
  public final boolean isLessThan(MathValue other) {
    // Ordering holds only between two type-13 values, using case-sensitive String.compareTo, so
    // "B" precedes "a". Any other type gives false.
    if (other.getTypeId() == 13) {
      String s = other.getStringValue();
      if (text.compareTo(s) < 0)
        return true;
      else
        return false;
    } else {
      return false;
    }
  }

  @Override
  public final String getStringValue() {
    return text;
  }

  @Override
  public final MathValue getExpression() {
    return null;
  }

  @Override
  public final MathValue resolve() {
    return this;
  }

  @Override
  public final MathValue copy() {
    return this;
  }

  @Override
  public final boolean isNumeric() {
    return false;
  }

  @Override
  public final boolean isUndefined() {
    return false;
  }

  public final String format(CoordinateFormat coordinateformat) {
    return text;
  }

  @Override
  public final String format(Object format) {
    return text;
  }

  private String text;

  public TextValue(String s) {
    text = s;
  }
}
